// Stand-in for Fabric Loader's ModInitializer: the `main` entrypoint.
package net.fabricmc.api;

/** The {@code main} entrypoint, on client and server. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
