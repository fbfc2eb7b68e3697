package com.lorridex.common.config;

import java.util.Locale;

public record NamedHash(String hash, String name) {
    /**
     * Normalizes the hash to trimmed lowercase and falls back to the hash as the
     * display name when no non-blank name is given.
     */
    public NamedHash {
        // A null hash becomes "" so that normalizeHashes drops it as blank. For example, " AB12 "
        // becomes "ab12".
        hash = hash == null ? "" : hash.trim().toLowerCase(Locale.ROOT);
        // A missing name falls back to the normalized hash, not the raw input.
        name = (name == null || name.isBlank()) ? hash : name.trim();
    }

    @Override
    public String toString() {
        return name + " (" + hash + ")";
    }
}
