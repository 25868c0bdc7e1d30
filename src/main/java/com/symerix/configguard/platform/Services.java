/*
 * Finds the platform helper once, when the class is initialised: the first IPlatformHelper that
 * ServiceLoader yields, or an IllegalStateException when none is registered.
 */
package com.symerix.configguard.platform;

import com.symerix.configguard.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/** The platform services, found through {@link ServiceLoader}. */
public final class Services {
    public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class).findFirst()
            .orElseThrow(() -> new IllegalStateException("No " + IPlatformHelper.class.getName() + " service"));

    private Services() {
    }
}
