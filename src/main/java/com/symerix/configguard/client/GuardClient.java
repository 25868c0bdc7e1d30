/*
 * Connects ConfigGuard to the client: onClientTick opens the snapshots screen from a hotkey, and
 * onScreenInit shows a toast on the title screen when config files changed outside the game.
 */
package com.symerix.configguard.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.symerix.configguard.GuardService;
import com.symerix.configguard.Text;
import com.symerix.configguard.core.Change;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

/** Client-side wiring: the hotkey and the external-change notification toast. */
public final class GuardClient {
    /**
     * Unbound by default, so the user must assign a key before it does anything.
     */
    public static final KeyMapping OPEN_KEY = new KeyMapping(
            "key.configguard.open", InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);

    private GuardClient() {
    }

    public static void onClientTick(Minecraft minecraft) {
        // Drains every queued press in one tick. No second snapshots screen opens over an existing
        // one, and the current screen becomes its parent.
        while (OPEN_KEY.consumeClick()) {
            if (!(minecraft.gui.screen() instanceof SnapshotsScreen)) {
                minecraft.gui.setScreen(new SnapshotsScreen(minecraft.gui.screen()));
            }
        }
    }

    /** On the title screen, shows a toast if config files were changed outside the game since the last session. */
    public static void onScreenInit(Screen screen) {
        if (!(screen instanceof TitleScreen)) {
            return;
        }
        GuardService service = GuardService.get();
        if (service == null) {
            return;
        }
        // The toast appears only when this list is non-empty.
        List<Change> changes = service.takeExternalChangesForNotification();
        if (!changes.isEmpty()) {
            GuardToasts.show(
                    Text.t("configguard.toast.external",
                            "ConfigGuard: config files changed (%s)", changes.size()),
                    Text.t("configguard.toast.external.hint",
                            "since the last session. Mods \u2192 ConfigGuard shows what changed."));
        }
    }
}
