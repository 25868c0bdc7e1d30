// Stand-in for Minecraft's ToastManager: prints each toast.
package net.minecraft.client.gui.components.toasts;

/** Shows toasts, printed as a line each. */
public class ToastManager {

    public void addToast(SystemToast toast) {
        System.out.println("[toast] " + toast);
    }
}
