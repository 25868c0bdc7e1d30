// Stand-in for Fabric Loader's PreLaunchEntrypoint: the `preLaunch` entrypoint.
package net.fabricmc.loader.api.entrypoint;

/** The {@code preLaunch} entrypoint, called before the game starts. */
@FunctionalInterface
public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
