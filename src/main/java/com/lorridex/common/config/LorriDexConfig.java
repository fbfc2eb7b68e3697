package com.lorridex.common.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Persisted server-side settings for LorriDex.
 *
 * Field names double as the JSON keys Gson writes to disk, so treat renames as
 * breaking changes for existing config files.
 */
public record LorriDexConfig(
    boolean requireModEnabled,
    boolean enforcementEnabled,
    int commandPermissionLevel,
    List<NamedHash> bannedPacks,
    /**
     * When true, players using a {@link #suspiciousPacks} hash are reported to staff in
     * chat. Unlike {@code bannedPacks}, this list only alerts; it does not kick on its own.
     */
    boolean suspicionAlertsEnabled,
    List<NamedHash> suspiciousPacks
) {
    /**
     * These values must match the defaults described in ConfigStore's help text.
     */
    public static final LorriDexConfig DEFAULT = new LorriDexConfig(
        false,
        false,
        2,
        List.of(),
        true,
        List.of()
    );

    public LorriDexConfig {
        // Negative levels, for example -1, are reset to 2. Values above 4 pass through unchanged.
        commandPermissionLevel = commandPermissionLevel < 0 ? DEFAULT.commandPermissionLevel : commandPermissionLevel;
        // Every construction, including each with... copy, runs through normalization. The lists
        // are therefore always immutable and free of duplicate hashes.
        bannedPacks = normalizeHashes(bannedPacks);
        suspiciousPacks = normalizeHashes(suspiciousPacks);
    }

    /**
     * Strips blank/null entries and collapses duplicate hashes down to a single entry,
     * keyed by the already-normalized (lowercased/trimmed) hash. The last occurrence of
     * a hash wins, at the position of its first occurrence.
     */
    private static List<NamedHash> normalizeHashes(List<NamedHash> values) {
        if (values == null) {
            return List.of();
        }
        // put on an existing key replaces the value but keeps the key's original position. For
        // example, [a "x", b, a "y"] becomes [a "y", b].
        LinkedHashMap<String, NamedHash> byHash = new LinkedHashMap<>();
        for (NamedHash value : values) {
            if (value == null || value.hash().isBlank()) {
                continue;
            }
            byHash.put(value.hash(), value);
        }
        // List.copyOf returns an immutable list, which is why addedHash copies into an ArrayList
        // before adding.
        return List.copyOf(byHash.values());
    }

    public LorriDexConfig withRequireModEnabled(boolean enabled) {
        return new LorriDexConfig(enabled, enforcementEnabled, commandPermissionLevel, bannedPacks, suspicionAlertsEnabled, suspiciousPacks);
    }

    public LorriDexConfig withEnforcementEnabled(boolean enabled) {
        return new LorriDexConfig(requireModEnabled, enabled, commandPermissionLevel, bannedPacks, suspicionAlertsEnabled, suspiciousPacks);
    }

    public LorriDexConfig withCommandPermissionLevel(int level) {
        return new LorriDexConfig(requireModEnabled, enforcementEnabled, level, bannedPacks, suspicionAlertsEnabled, suspiciousPacks);
    }

    public LorriDexConfig withSuspicionAlertsEnabled(boolean enabled) {
        return new LorriDexConfig(requireModEnabled, enforcementEnabled, commandPermissionLevel, bannedPacks, enabled, suspiciousPacks);
    }

    public LorriDexConfig withBannedPacks(List<NamedHash> packs) {
        return new LorriDexConfig(requireModEnabled, enforcementEnabled, commandPermissionLevel, packs, suspicionAlertsEnabled, suspiciousPacks);
    }

    public LorriDexConfig withSuspiciousPacks(List<NamedHash> packs) {
        return new LorriDexConfig(requireModEnabled, enforcementEnabled, commandPermissionLevel, bannedPacks, suspicionAlertsEnabled, packs);
    }

    public LorriDexConfig withBannedPackAdded(String hash, String name) {
        // Re-adding a hash already in the list renames that entry in place instead of adding a
        // duplicate.
        return withBannedPacks(addedHash(bannedPacks, new NamedHash(hash, name)));
    }

    public LorriDexConfig withBannedPackRemoved(String hash) {
        return withBannedPacks(removedHash(bannedPacks, hash));
    }

    public LorriDexConfig withSuspiciousPackAdded(String hash, String name) {
        return withSuspiciousPacks(addedHash(suspiciousPacks, new NamedHash(hash, name)));
    }

    public LorriDexConfig withSuspiciousPackRemoved(String hash) {
        return withSuspiciousPacks(removedHash(suspiciousPacks, hash));
    }

    private static List<NamedHash> addedHash(List<NamedHash> values, NamedHash value) {
        List<NamedHash> combined = new ArrayList<>(values);
        combined.add(value);
        return combined;
    }

    private static List<NamedHash> removedHash(List<NamedHash> values, String hash) {
        // The needle is normalized the same way NamedHash normalizes hashes, so " AB12 " removes
        // "ab12". An absent hash leaves the list unchanged without error.
        String needle = hash == null ? "" : hash.trim().toLowerCase(Locale.ROOT);
        return values.stream()
            .filter(existing -> !existing.hash().equals(needle))
            .toList();
    }
}
