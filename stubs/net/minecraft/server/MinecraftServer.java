// Stand-in for Minecraft's MinecraftServer: only whether it is a dedicated one.
package net.minecraft.server;

/** The game server; the mod asks only whether it is a dedicated one. */
public class MinecraftServer {
    private final boolean dedicated;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }
}
