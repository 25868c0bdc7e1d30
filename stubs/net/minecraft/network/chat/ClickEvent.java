// Stand-in for Minecraft's ClickEvent: what clicking a chat text does.
package net.minecraft.network.chat;

/** What clicking a chat text does. */
public interface ClickEvent {

    /** Puts a command into the chat box. */
    record SuggestCommand(String command) implements ClickEvent {
    }
}
