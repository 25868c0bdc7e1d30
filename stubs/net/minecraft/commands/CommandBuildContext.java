// Stand-in for Minecraft's CommandBuildContext: the game registries, which the mod's commands do not use.
package net.minecraft.commands;

/** The game registries that command arguments may look up. */
public final class CommandBuildContext {
}
