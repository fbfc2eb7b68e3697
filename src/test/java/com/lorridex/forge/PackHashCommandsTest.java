/*
 * Covers the staff commands that act on one reported pack: check asks the client to hash it and
 * tells staff whether it matches the banned or suspected list, a second check is refused while one
 * is running, a pack that has vanished reports failure, and ban and suspect store the hash the
 * client computed.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.config;
import static com.lorridex.forge.Game.makeLarge;
import static com.lorridex.forge.Game.meanwhile;
import static com.lorridex.forge.Game.pack;
import static com.lorridex.forge.Game.play;
import static com.lorridex.forge.Game.sha256;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackHashCommandsTest {
    @TempDir
    Path game;

    @Test
    void checkTellsStaffWhatTheHashMatches() throws Exception {
        pack(game, "a", "textures/a.txt", "A");

        // Check results reach ops as chat, so an op joins first; check runs before suspect, after
        // it and after ban, so the list named in each reply changes.
        String out = play(game, "join Olivia op nomod", "select file/a", "join Steve", "/rpg check Steve file/a",
                "/rpg suspect Steve file/a", "/rpg check Steve file/a", "/rpg ban Steve file/a", "/rpg check Steve file/a",
                "/rpg check Steve file/nope");

        assertTrue(out.contains("[console] Checking 'a' for Steve..."));
        // The entry name 'a' is the pack's name, which ban and suspect store with the hash.
        assertTrue(out.contains("[to Olivia] [LorriDex] 'a' from Steve doesn't match anything you've banned or suspected yet."));
        assertTrue(out.contains("[to Olivia] [LorriDex] 'a' from Steve matches your suspected entry 'a'."));
        assertTrue(out.contains("[to Olivia] [LorriDex] 'a' from Steve matches your banned entry 'a'."));
        // An id missing from the report is answered at once in the console, telling staff to run
        // /rpg packs.
        assertTrue(out.contains("[console] No known pack 'file/nope' for Steve - run /rpg packs first."));
    }

    @Test
    void theSameCheckWhileOneIsInFlightIsRefused() throws Exception {
        Path asset = pack(game, "big", "textures/big.bin", "small");

        // makeLarge runs after the join's report, so the pack is still listed, but hashing it now
        // takes seconds and keeps the first check in flight when the second arrives.
        String out = play(game, "select file/big", "join Steve", meanwhile(() -> makeLarge(asset)),
                "/rpg check Steve file/big", "/rpg check Steve file/big");

        assertTrue(out.contains("[console] Already checking 'big' for Steve - give it a moment."));
    }

    @Test
    void aPackGoneFromTheClientCantBeChecked() throws Exception {
        Path asset = pack(game, "a", "textures/a.txt", "A");

        String out = play(game, "join Olivia op nomod", "select file/a", "join Steve",
                meanwhile(() -> {
                    // Reverse order deletes files before their folders, since a folder must be
                    // empty to be deleted.
                    try (Stream<Path> files = Files.walk(game.resolve("resourcepacks/a"))) {
                        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                    }
                }),
                "/rpg check Steve file/a");

        assertTrue(out.contains("[to Olivia] [LorriDex] Couldn't check 'a' from Steve (no longer active/available on their client?)."));
    }

    @Test
    void banAndSuspectSaveTheHashTheClientComputes() throws Exception {
        pack(game, "a", "textures/a.txt", "A");
        pack(game, "b", "lang/b.txt", "B");

        String out = play(game, "join Olivia op nomod", "join Steve", "/rpg ban Steve file/a", "/rpg suspect Steve file/b");

        assertTrue(out.contains("[to Olivia] [LorriDex] Banned 'a' (seen on Steve)."));
        assertTrue(out.contains("[to Olivia] [LorriDex] Added 'b' to the watchlist (seen on Steve)."));
        JsonObject saved = JsonParser.parseString(config(game)).getAsJsonObject();
        // The saved hash must equal SHA-256 of the asset's namespaced location followed by its
        // content, for example minecraft:textures/a.txt then A, and the pack name is kept as the
        // entry name.
        assertEquals("[{\"hash\":\"" + sha256("minecraft:textures/a.txt", "A") + "\",\"name\":\"a\"}]", saved.get("bannedPacks").toString());
        assertEquals("[{\"hash\":\"" + sha256("minecraft:lang/b.txt", "B") + "\",\"name\":\"b\"}]", saved.get("suspiciousPacks").toString());
    }
}
