// Stand-in for Fabric Loader's ClientModInitializer: the `client` entrypoint.
package net.fabricmc.api;

/** The {@code client} entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
