// Stand-in for Minecraft's AbstractWidget: a widget with a text, active or not.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget with a text, active or not. */
public abstract class AbstractWidget {
    public boolean active = true;
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }
}
