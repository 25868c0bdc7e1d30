// Stand-in for Fabric API's KeyMappingHelper: registers the mods' hotkeys.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/** Registers the mods' hotkeys. */
public final class KeyMappingHelper {
    /** The registered hotkeys by name, which the launcher presses. */
    public static final Map<String, KeyMapping> REGISTERED = new HashMap<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        REGISTERED.put(keyMapping.getName(), keyMapping);
        return keyMapping;
    }
}
