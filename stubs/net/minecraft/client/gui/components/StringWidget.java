// Stand-in for Minecraft's StringWidget: a line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A line of text. */
public class StringWidget extends AbstractWidget {

    public StringWidget(Component message, Font font) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage().getString();
    }
}
