package com.symerix.configguard;

import com.symerix.configguard.client.SnapshotsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Клик по ConfigGuard в Mod Menu открывает окно снимков сразу.
 */
public class ConfigGuardModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The screen constructor takes the parent screen, which matches the factory's single
        // argument.
        return SnapshotsScreen::new;
    }
}
