/*
 * Sets up the client side. It registers the key mapping held by GuardClient and forwards each
 * end-of-tick and each screen initialization to GuardClient. When the client is stopping, it takes
 * the shutdown snapshot through the shared service.
 */
package com.symerix.configguard;

import com.symerix.configguard.client.GuardClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class ConfigGuardClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(GuardClient.OPEN_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(GuardClient::onClientTick);
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> GuardClient.onScreenInit(screen));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            GuardService service = GuardService.get();
            // The service is null until start has run, so the check keeps exit from failing when
            // the mod never started.
            if (service != null) {
                service.onShutdown();
            }
        });
    }
}
