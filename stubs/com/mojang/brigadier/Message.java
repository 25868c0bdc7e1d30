// Stand-in for Brigadier's Message: a text shown to the player.
package com.mojang.brigadier;

/** A text shown to the player. */
public interface Message {
    String getString();
}
