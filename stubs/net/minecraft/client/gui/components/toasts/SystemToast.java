// Stand-in for Minecraft's SystemToast: a notice with a title and a message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A notice with a title and a message. */
public record SystemToast(SystemToastId id, Component title, @Nullable Component message) {

    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, @Nullable Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    @Override
    public String toString() {
        return title.getString() + (message == null ? "" : " | " + message.getString());
    }

    /** Toasts of one id replace each other. */
    public record SystemToastId(long displayTime) {
    }
}
