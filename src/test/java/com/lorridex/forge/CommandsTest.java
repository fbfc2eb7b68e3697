/*
 * Drives /rpg status, list, packs and reload through scripted sessions and checks the console
 * text: the reported, pending and no-report states, the Check, Ban and Suspect buttons on each
 * pack row, a fresh report after reload, and that the whole /rpg tree is hidden from players below
 * the configured permission level.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.meanwhile;
import static com.lorridex.forge.Game.pack;
import static com.lorridex.forge.Game.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    Path game;

    @Test
    void statusAndListTellReportedPendingAndNoReport() throws Exception {
        pack(game, "a", "textures/a.txt", "A");

        // A join marked nomod is a player without the mod, so no report ever exists for them.
        String out = play(game, "select file/a", "join Steve", "join Bob nomod", "/rpg status Steve", "/rpg list",
                // So many packs that the report is past the size limit and never arrives.
                meanwhile(() -> {
                    // Names are the index plus 200 x's, so each is 201 to 203 characters and the
                    // 450 ids add up to roughly 91,000 characters.
                    for (int i = 0; i < 450; i++) {
                        pack(game, i + "x".repeat(200), "textures/a.txt", "A");
                    }
                }),
                "/rpg reload Steve", "/rpg status Steve", "/rpg status Bob", "/rpg list");

        assertTrue(out.contains("[console] LorriDex: Steve reported 1 active packs, 1 available packs."));
        assertTrue(out.contains("[console] - Steve: reported (1 active packs)"));
        assertTrue(out.contains("[console] LorriDex: waiting for Steve report ("));
        assertTrue(out.contains("[console] - Steve: pending"));
        assertTrue(out.contains("[console] LorriDex: no report for Bob."));
        assertTrue(out.contains("[console] - Bob: no report"));
    }

    @Test
    void packsListsBothListsWithButtonsOrFailsWithoutReport() throws Exception {
        pack(game, "a", "textures/a.txt", "A");
        pack(game, "b", "lang/b.txt", "B");

        String out = play(game, "select file/a", "join Steve", "join Bob nomod", "/rpg packs Steve", "/rpg packs Bob");

        // Active and available lists must be printed back to back; each row is the id, a bar, the
        // pack's title, and then the three buttons, printed as [label](command).
        assertTrue(out.contains("[console] Active resource packs for Steve (1):\n"
                + "[console] - file/a | a [Check](/rpg check Steve file/a) [Ban](/rpg ban Steve file/a) [Suspect](/rpg suspect Steve file/a)\n"
                + "[console] Available resource packs (2):\n"
                + "[console] - file/a | a "));
        assertTrue(out.contains("[console] - file/b | b [Check](/rpg check Steve file/b) [Ban](/rpg ban Steve file/b) [Suspect](/rpg suspect Steve file/b)"));
        assertTrue(out.contains("[console] No LorriDex report is available for Bob."));
    }

    @Test
    void reloadAsksTheClientForAFreshReport() throws Exception {
        pack(game, "a", "textures/a.txt", "A");

        // Pack b is created only after the join, so the 2 available packs in the second report
        // show that the client rescanned on reload; nothing is selected, hence 0 active.
        String out = play(game, "join Steve", meanwhile(() -> pack(game, "b", "lang/b.txt", "B")), "/rpg reload Steve", "/rpg status Steve");

        assertTrue(out.contains("[console] Requested a fresh LorriDex report from Steve."));
        assertTrue(out.contains("[console] LorriDex: Steve reported 0 active packs, 2 available packs."));
    }

    @Test
    void rpgIsOpenOnlyAtTheConfiguredPermissionLevel() throws Exception {
        // The op gets through at the default level 2 and the plain player gets the dispatcher's
        // unknown-command error, until /rpg config permission 0 opens list to the plain player
        // too.
        String out = play(game, "join Alex nomod", "join Olivia op nomod", "as Alex /rpg list", "as Olivia /rpg list",
                "/rpg config permission 0", "as Alex /rpg list");

        assertTrue(out.contains("[to Alex] Unknown or incomplete command: rpg list"));
        assertTrue(out.contains("[to Olivia] - Alex: no report"));
        assertTrue(out.contains("[to Alex] - Alex: no report"));
    }
}
