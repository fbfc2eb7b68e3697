/*
 * Covers how LorriDexConfig normalizes its pack lists and permission level, and that the with...
 * methods return new normalized configs while leaving the original unchanged.
 */
package com.lorridex.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LorriDexConfigTest {
    private static LorriDexConfig withBanned(List<NamedHash> banned) {
        // The -1 permission and null suspicious list are values the constructor has to replace;
        // the test expects 2 and an empty list.
        return new LorriDexConfig(false, false, -1, banned, true, null);
    }

    @Test
    void normalizesListsAndPermission() {
        LorriDexConfig config = withBanned(Arrays.asList(
                new NamedHash(" AB12 ", "x"), null, new NamedHash("  ", "blank"), new NamedHash(null, "none"),
                new NamedHash("cd34", null), new NamedHash("ab12", "y")));

        // Traced: ' AB12 ' is trimmed and lower-cased to ab12; the null entry and the blank and
        // null hashes are dropped; the null name of cd34 becomes its hash; the two ab12 entries
        // collapse into one that carries the later name 'y'.
        assertEquals(List.of(new NamedHash("ab12", "y"), new NamedHash("cd34", "cd34")), config.bannedPacks());
        assertEquals(List.of(), config.suspiciousPacks());
        assertEquals(2, config.commandPermissionLevel());
    }

    @Test
    void addAndRemoveReturnNormalizedCopies() {
        LorriDexConfig original = withBanned(List.of(new NamedHash("ab12", "old")));

        LorriDexConfig renamed = original.withBannedPackAdded("AB12", "new").withSuspiciousPackAdded("ef56", "watched");
        assertEquals(List.of(new NamedHash("ab12", "new")), renamed.bannedPacks());
        assertEquals(List.of(new NamedHash("ef56", "watched")), renamed.suspiciousPacks());
        assertEquals(List.of(new NamedHash("ab12", "old")), original.bannedPacks());

        // Removal normalizes its argument the same way, so ' AB12 ' removes ab12, and removing a
        // hash that isn't listed leaves the list equal.
        LorriDexConfig removed = renamed.withBannedPackRemoved(" AB12 ").withSuspiciousPackRemoved("missing");
        assertEquals(List.of(), removed.bannedPacks());
        assertEquals(renamed.suspiciousPacks(), removed.suspiciousPacks());
    }
}
