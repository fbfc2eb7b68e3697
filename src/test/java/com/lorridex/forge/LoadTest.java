/*
 * Runs three sessions on one game folder: the first start creates lorridex.json and its help file,
 * the next start reads a hand edit, and an unparsable file gives defaults while its text stays
 * untouched.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.config;
import static com.lorridex.forge.Game.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @TempDir
    Path game;

    @Test
    void configIsCreatedThenReadAndAnUnreadableOneStaysOnDisk() throws Exception {
        assertTrue(play(game, "/rpg config show").contains("[console] - permission: 2"));
        assertTrue(config(game).contains("\"commandPermissionLevel\": 2"));
        assertTrue(Files.exists(game.resolve("config/lorridex-config-help.txt")));

        // Each play starts a fresh host, so this edit is read at startup with no reload command.
        Files.writeString(game.resolve("config/lorridex.json"), config(game).replace("\"commandPermissionLevel\": 2", "\"commandPermissionLevel\": 3"));
        assertTrue(play(game, "/rpg config show").contains("[console] - permission: 3"));

        Files.writeString(game.resolve("config/lorridex.json"), "{ broken");
        assertTrue(play(game, "/rpg config show").contains("[console] - permission: 2"));
        assertEquals("{ broken", config(game));
    }
}
