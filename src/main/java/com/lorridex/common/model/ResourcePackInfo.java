/*
 * Holds one pack's metadata, trimming every string field and turning blank ones into null or a
 * fallback, so among the strings only sha256 can end up null.
 */
package com.lorridex.common.model;

/**
 * Serialized resource pack metadata sent from client to server.
 */
public record ResourcePackInfo(
        String id,
        String name,
        String sha256,
        Integer packFormat,
        boolean userSelectable,
        String sourceType
) {
    public ResourcePackInfo {
        id = sanitize(id, "unknown");
        // Falls back to the already-sanitized id, so id must be assigned first; e.g. id " foo "
        // with name "  " gives id and name "foo".
        name = sanitize(name, id);
        sha256 = sanitizeNullable(sha256);
        sourceType = sanitize(sourceType, "unknown");
    }

    private static String sanitize(String value, String fallback) {
        String sanitized = sanitizeNullable(value);
        return sanitized == null ? fallback : sanitized;
    }

    private static String sanitizeNullable(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
