/*
 * Starts the guard service at pre-launch, before the main initializer, whose later start call then
 * returns this same instance.
 */
package com.symerix.configguard;

import com.symerix.configguard.platform.Services;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

public class ConfigGuardPreLaunch implements PreLaunchEntrypoint {

    @Override
    public void onPreLaunch() {
        GuardService.start(Services.PLATFORM.getGameDir(), Services.PLATFORM.getConfigDir());
    }
}
