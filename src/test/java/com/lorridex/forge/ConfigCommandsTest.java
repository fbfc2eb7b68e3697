/*
 * Exercises the /rpg config subcommands on a prewritten lorridex.json: show prints every setting
 * and list entry with remove buttons, setters and removals are written to disk at once, and reload
 * picks up hand edits but keeps the config in force when the file no longer parses.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.config;
import static com.lorridex.forge.Game.meanwhile;
import static com.lorridex.forge.Game.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigCommandsTest {
    @TempDir
    Path game;

    @BeforeEach
    void writeLists() throws Exception {
        // A hand-written file with the lists alone: the settings it leaves out keep their defaults.
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/lorridex.json"),
                "{\"bannedPacks\": [{\"hash\": \"ab12\", \"name\": \"Bad\"}], \"suspiciousPacks\": [{\"hash\": \"cd34\", \"name\": \"Odd\"}]}");
    }

    @Test
    void showListsSettingsAndEntriesWithRemoveButtons() throws Exception {
        String out = play(game, "/rpg config show");

        // The assertion spans consecutive lines, so the order of require, banning, watching,
        // permission, banned and suspected is fixed; the first four show their defaults because
        // the file sets none of them.
        assertTrue(out.contains("[console] - require: false (players without the mod can't join at all)\n"
                + "[console] - banning: false (kick anyone using a banned pack)\n"
                + "[console] - watching: true (tell staff when someone uses a suspected pack)\n"
                + "[console] - permission: 2\n"
                + "[console] - banned packs (1):\n"
                + "[console]   - Bad [Remove](/rpg config banned remove ab12)\n"
                + "[console] - suspected packs (1):\n"
                + "[console]   - Odd [Remove](/rpg config suspected remove cd34)\n"));
    }

    @Test
    void settingsAreChangedAndSavedAtOnce() throws Exception {
        // permission 5 is refused by the argument's upper bound of 4, and the 4 set just before it
        // must stay.
        String out = play(game, "/rpg config require true", "/rpg config banning true", "/rpg config watching false",
                "/rpg config permission 4", "/rpg config permission 5");

        assertTrue(out.contains("[console] - require=true banning=true watching=false permission=4"));
        assertTrue(out.contains("[console] Integer must not be more than 4, found 5"));
        // The saved file uses two-space indentation with requireModEnabled, enforcementEnabled and
        // commandPermissionLevel in that order, so a change in field order or layout fails this
        // check.
        assertTrue(config(game).contains("\"requireModEnabled\": true,\n  \"enforcementEnabled\": true,\n  \"commandPermissionLevel\": 4,"));
        assertTrue(config(game).contains("\"suspicionAlertsEnabled\": false"));
    }

    @Test
    void removeDropsTheEntryAndSaves() throws Exception {
        // Removing with AB12 in upper case still drops the stored ab12, which shows that removal
        // normalizes its argument.
        play(game, "/rpg config banned remove AB12", "/rpg config suspected remove cd34");

        assertFalse(config(game).contains("ab12"));
        assertFalse(config(game).contains("cd34"));
    }

    @Test
    void reloadAppliesHandEditsOrRefusesInvalidJson() throws Exception {
        // Steps run only when the host asks for the next line, so both edits land after startup
        // and can be seen only through /rpg config reload.
        String out = play(game,
                meanwhile(() -> Files.writeString(game.resolve("config/lorridex.json"), config(game).replace("\"Bad\"", "\"Worse\""))),
                "/rpg config reload", "/rpg config show",
                meanwhile(() -> Files.writeString(game.resolve("config/lorridex.json"), "{\"bannedPacks\": [")),
                "/rpg config reload", "/rpg config show");

        assertTrue(out.contains("[console] - require=false banning=false watching=true permission=2 banned=1 suspected=1"));
        assertTrue(out.contains("[console] LorriDex: couldn't reload lorridex.json - make sure it's still valid JSON. Nothing was changed."));
        assertFalse(out.contains("- Bad [Remove]"));
        // After the failed reload, show must still list 'Worse', which proves the last good config
        // stayed in force.
        assertTrue(out.lastIndexOf("- Worse [Remove]") > out.indexOf("couldn't reload"));
    }
}
