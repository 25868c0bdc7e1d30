// Stand-in for Minecraft's Button: shown as [label].
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button, shown as [label]. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public String toString() {
        return "[" + getMessage().getString() + (active ? "]" : " (inactive)]");
    }

    /** What pressing the button does. */
    public interface OnPress {
        void onPress(Button button);
    }

    /** Sizes a button; plain text has no sizes. */
    public static class Builder {
        private final Button button;

        private Builder(Button button) {
            this.button = button;
        }

        public Builder width(int width) {
            return this;
        }

        public Button build() {
            return button;
        }
    }
}
