package com.symerix.configguard.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** System toasts from one id, so repeated notices update each other instead of stacking. */
final class GuardToasts {
    /**
     * Every toast uses this one id, so addOrUpdate replaces a visible notice instead of queueing
     * another.
     */
    static final SystemToast.SystemToastId ID = new SystemToast.SystemToastId(8_000L);

    private GuardToasts() {
    }

    static void show(Component title, @Nullable Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        SystemToast.addOrUpdate(minecraft.gui.toastManager(), ID, title, message);
    }
}
