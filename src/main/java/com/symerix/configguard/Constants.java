/*
 * Holds the shared mod id, the display name and the logger that GuardService writes snapshot and
 * pruning messages to.
 */
package com.symerix.configguard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "configguard";
    public static final String MOD_NAME = "ConfigGuard";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
