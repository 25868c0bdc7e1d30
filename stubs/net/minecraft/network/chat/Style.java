// Stand-in for Minecraft's Style: colour and chat events, which plain text does not show.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and chat events of a text; plain text shows none of them. */
public final class Style {

    public Style withColor(ChatFormatting color) {
        return this;
    }

    public Style withClickEvent(ClickEvent event) {
        return this;
    }

    public Style withHoverEvent(HoverEvent event) {
        return this;
    }
}
