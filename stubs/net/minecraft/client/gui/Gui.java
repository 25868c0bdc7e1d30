// Stand-in for Minecraft's screen and toast handling on the client.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.jspecify.annotations.Nullable;

/** The open screen, in a window of {@link #WIDTH} by {@link #HEIGHT}, and the toasts. */
public class Gui {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private final Minecraft minecraft;
    private final ToastManager toastManager = new ToastManager();
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Shows a screen, or the title screen for none; a screen is initialised once, then only repositioned. */
    public void setScreen(@Nullable Screen screen) {
        // Null always gives the title screen in this stub, while Minecraft shows it only with no
        // world open.
        Screen shown = screen == null ? new TitleScreen() : screen;
        this.screen = shown;
        shown.init(minecraft, WIDTH, HEIGHT);
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, shown, WIDTH, HEIGHT);
    }

    public @Nullable Screen screen() {
        return screen;
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
