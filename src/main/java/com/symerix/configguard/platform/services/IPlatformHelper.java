package com.symerix.configguard.platform.services;

import java.nio.file.Path;

/**
 * Calls that depend on the mod loader: platform name, loaded mods, development mode, and the game
 * and config directories.
 */
public interface IPlatformHelper {
    /**
     * Gets the name of the current platform
     *
     * @return The name of the current platform.
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given id is loaded.
     *
     * @param modId The mod to check if it is loaded.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the game is currently in a development environment.
     *
     * @return True if in a development environment, false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * Gets the game directory.
     */
    Path getGameDir();

    /**
     * Gets the configuration directory.
     */
    Path getConfigDir();
}
