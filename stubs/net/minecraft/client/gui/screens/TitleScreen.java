// Stand-in for Minecraft's title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The screen that the game starts on. */
public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }
}
