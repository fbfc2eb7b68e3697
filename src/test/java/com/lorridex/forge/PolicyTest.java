/*
 * Checks enforcement during play: with banning on, a report that holds a banned active pack
 * disconnects its player and tells ops and the console; with watching on, ops (and no other
 * players) are alerted once when a watched pack becomes active, and nobody is disconnected.
 */
package com.lorridex.forge;

import static com.lorridex.forge.Game.pack;
import static com.lorridex.forge.Game.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PolicyTest {
    @TempDir
    Path game;

    @BeforeEach
    void packs() throws Exception {
        pack(game, "a", "textures/a.txt", "A");
        pack(game, "b", "lang/b.txt", "B");
    }

    @Test
    void anActiveBannedPackDisconnectsItsUserAndStaffAreTold() throws Exception {
        // Pack a is banned while only b is active, so the report after reload is clean and shows 1
        // active of 2; the disconnect comes only once a is selected.
        String out = play(game, "join Olivia op nomod", "select file/b", "join Steve", "/rpg ban Steve file/a",
                "/rpg config banning true", "/rpg reload Steve", "/rpg status Steve", "select file/a file/b");

        String reason = "banned resource pack file/a (matches banned entry 'a')";
        assertTrue(out.indexOf("[console] LorriDex: Steve reported 1 active packs, 2 available packs.")
                < out.indexOf("[disconnect] Steve: Disconnected by LorriDex: " + reason));
        assertTrue(out.contains("[to Olivia] [LorriDex] Steve was disconnected: " + reason));
        assertTrue(out.contains("[console] [LorriDex] Steve was disconnected: " + reason));
    }

    @Test
    void staffAreAlertedOnlyAboutNewlyWatchedActivePacks() throws Exception {
        String out = play(game, "join Olivia op nomod", "join Bob nomod", "select file/a", "join Steve",
                "/rpg suspect Steve file/b", "select file/a file/b", "select file/b");

        String alert = "[LorriDex] Steve looks suspicious: watched resource pack file/b (matches watched entry 'b')";
        // indexOf equal to lastIndexOf means the alert appears exactly once: going from a plus b
        // to b alone keeps b active, so the second report adds nothing new.
        assertEquals(out.indexOf("[to Olivia] " + alert), out.lastIndexOf("[to Olivia] " + alert));
        assertTrue(out.contains("[to Olivia] " + alert));
        assertFalse(out.contains("[to Bob] [LorriDex]"));
        assertFalse(out.contains("[disconnect]"));
    }
}
