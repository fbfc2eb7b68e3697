package com.lorridex.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared identity constants for LorriDex: the mod ID, displayed name,
 * and log channel.
 */
public final class LorriDexCommon {
    public static final String MOD_ID = "lorridex";
    public static final String MOD_NAME = "LorriDex";
    /**
     * The logger is named after MOD_ID, so this mod's log lines appear under "lorridex".
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private LorriDexCommon() {}
}
