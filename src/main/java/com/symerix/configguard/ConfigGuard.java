/*
 * Wires the guard into mod initialization. It starts the shared service, adds the /configguard
 * commands to each command dispatcher, and takes a shutdown snapshot when a dedicated server
 * stops.
 */
package com.symerix.configguard;

import com.symerix.configguard.platform.Services;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public class ConfigGuard implements ModInitializer {

    @Override
    public void onInitialize() {
        GuardService.start(Services.PLATFORM.getGameDir(), Services.PLATFORM.getConfigDir());
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> GuardCommands.register(dispatcher));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            GuardService service = GuardService.get();
            // Integrated servers are skipped here because the client's stopping hook already calls
            // onShutdown, so a single-player exit does not snapshot twice.
            if (server.isDedicatedServer() && service != null) {
                service.onShutdown();
            }
        });
    }
}
