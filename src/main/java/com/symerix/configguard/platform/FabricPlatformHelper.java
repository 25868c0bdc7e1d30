/*
 * Answers the platform questions of IPlatformHelper for Fabric. The platform name is the fixed
 * string "Fabric". Mod lookup, the development flag and the game and config folders are each
 * passed straight to the FabricLoader singleton, so this class keeps no state of its own.
 */
package com.symerix.configguard.platform;

import com.symerix.configguard.platform.services.IPlatformHelper;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** The Fabric side of {@link IPlatformHelper}. */
public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public Path getGameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
