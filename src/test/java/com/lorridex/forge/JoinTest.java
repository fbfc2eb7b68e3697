/*
 * Checks what happens on join and leave: a modded client reports its active and available packs,
 * players without the mod get in only while require is off, a resource reload on the client sends
 * a new report, and leaving discards the report and any check still running.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.makeLarge;
import static com.lorridex.forge.Game.meanwhile;
import static com.lorridex.forge.Game.pack;
import static com.lorridex.forge.Game.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinTest {
    @TempDir
    Path game;

    @Test
    void joinWithTheModReportsActiveAndAvailablePacks() throws Exception {
        pack(game, "a", "textures/a.txt", "A");
        pack(game, "b", "lang/b.txt", "B");

        String out = play(game, "select file/a", "join Steve", "/rpg status Steve", "/rpg packs Steve");

        assertTrue(out.contains("[console] LorriDex: Steve reported 1 active packs, 2 available packs."));
        assertFalse(out.contains("vanilla"));
    }

    @Test
    void withoutTheModJoinsOnlyWhileRequireIsOff() throws Exception {
        String out = play(game, "join Bob nomod", "/rpg list", "/rpg config require true", "join Eve nomod", "join Steve", "/rpg list");

        assertTrue(out.contains("[console] - Bob: no report"));
        // With require on, the refusal names channel lorridex:main with client version ABSENT and
        // the player never joins, while a modded player still gets in.
        assertTrue(out.contains("[refused] Eve: the server refuses channel lorridex:main (client version: ABSENT)"));
        assertFalse(out.contains("Eve joined"));
        assertTrue(out.contains("[console] - Steve: reported (0 active packs)"));
    }

    @Test
    void resourceReloadResendsTheReport() throws Exception {
        pack(game, "a", "textures/a.txt", "A");

        // The pack is selected only after the join, so the 1 active pack can only come from the
        // report sent again on resource reload.
        String out = play(game, "join Steve", "select file/a", "/rpg status Steve");

        assertTrue(out.contains("[console] LorriDex: Steve reported 1 active packs, 1 available packs."));
    }

    @Test
    void leavingDropsTheReportAndPendingChecks() throws Exception {
        Path asset = pack(game, "big", "textures/big.bin", "small");

        // The asset is made huge after the join, so the first check is still hashing when its
        // player leaves; the second check after rejoining starts instead of hitting 'Already
        // checking', which shows that leaving cleared the pending check.
        String out = play(game, "select file/big", "join Steve", meanwhile(() -> makeLarge(asset)),
                "/rpg check Steve file/big", "leave Steve",
                meanwhile(() -> {
                    Files.delete(asset);
                    Files.writeString(asset, "small");
                }),
                "join Steve", "/rpg check Steve file/big", "leave Steve", "join Steve nomod", "/rpg status Steve");

        assertTrue(out.contains("[console] LorriDex: no report for Steve."));
        assertFalse(out.contains("Already checking"));
        assertTrue(out.indexOf("Checking 'big' for Steve...") < out.lastIndexOf("Checking 'big' for Steve..."));
    }
}
