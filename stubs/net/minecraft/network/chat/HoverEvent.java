// Stand-in for Minecraft's HoverEvent: what hovering over a chat text shows.
package net.minecraft.network.chat;

/** What hovering over a chat text shows. */
public interface HoverEvent {

    /** Shows a text. */
    record ShowText(Component value) implements HoverEvent {
    }
}
