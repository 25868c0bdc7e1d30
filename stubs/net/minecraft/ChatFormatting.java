// Stand-in for Minecraft's ChatFormatting: the colours that the mod names.
package net.minecraft;

/** Text colours; the plain-text stand-in shows none of them. */
public enum ChatFormatting {
    /**
     * Only eight of Minecraft's formatting codes are defined here.
     */
    AQUA,
    DARK_GRAY,
    GOLD,
    GRAY,
    GREEN,
    RED,
    WHITE,
    YELLOW
}
