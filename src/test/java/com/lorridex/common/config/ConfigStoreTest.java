/*
 * Checks how the config store and holder treat the file on disk: a missing file is written with
 * defaults and a help file that mentions /rpg config reload, an unreadable or empty file yields
 * defaults and is left exactly as it was, and a failed reload keeps the config already in force.
 */
package com.lorridex.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {
    @TempDir
    Path dir;

    @Test
    void missingFileIsCreatedWithDefaultsAndHelp() throws Exception {
        assertEquals(LorriDexConfig.DEFAULT, ConfigStore.loadOrCreate(dir));
        assertEquals(Optional.of(LorriDexConfig.DEFAULT), ConfigStore.tryLoad(dir));
        assertTrue(Files.readString(dir.resolve("lorridex-config-help.txt")).contains("/rpg config reload"));
    }

    @Test
    void invalidOrEmptyFileGivesDefaultsAndStaysAsItWas() throws Exception {
        // Broken JSON and an empty file each must come back byte for byte afterwards, so the store
        // may never overwrite a file it couldn't parse.
        for (String content : new String[] {"{ not json", ""}) {
            Files.writeString(dir.resolve("lorridex.json"), content);
            assertEquals(LorriDexConfig.DEFAULT, ConfigStore.loadOrCreate(dir));
            assertEquals(content, Files.readString(dir.resolve("lorridex.json")));
        }
    }

    @Test
    void failedReloadKeepsTheConfigInForce() throws Exception {
        ConfigHolder.init(dir);
        // The update is made in memory before the file is broken, so get() must still show
        // enforcement on after reload signals failure with an empty Optional.
        LorriDexConfig updated = ConfigHolder.update(config -> config.withEnforcementEnabled(true));
        Files.writeString(dir.resolve("lorridex.json"), "[");

        assertEquals(Optional.empty(), ConfigHolder.reload());
        assertEquals(updated, ConfigHolder.get());
    }
}
