// Stand-in for Minecraft's KeyMapping: a named hotkey that counts its presses.
package net.minecraft.client;

/** A named hotkey that counts its presses until they are consumed. */
public class KeyMapping {
    private final String name;
    private int clicks;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Presses the key once. */
    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    /** Where the key is listed in the controls screen. */
    public enum Category {
        MISC
    }
}
