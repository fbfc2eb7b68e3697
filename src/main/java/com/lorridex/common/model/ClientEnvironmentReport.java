/*
 * Carries one client report of active and available pack lists, normalizing input in the compact
 * constructor so readers never see a null list, a null timestamp or a blank version.
 */
package com.lorridex.common.model;

import java.time.Instant;
import java.util.List;

/**
 * JSON payload describing the client's currently enabled and available resource packs.
 */
public record ClientEnvironmentReport(
        String modVersion,
        List<ResourcePackInfo> activeResourcePacks,
        List<ResourcePackInfo> availableResourcePacks,
        Instant reportedAt
) {
    public ClientEnvironmentReport {
        modVersion = modVersion == null || modVersion.isBlank() ? "unknown" : modVersion.trim();
        // List.copyOf makes each list unmodifiable and throws on null elements.
        activeResourcePacks = List.copyOf(activeResourcePacks == null ? List.of() : activeResourcePacks);
        availableResourcePacks = List.copyOf(availableResourcePacks == null ? List.of() : availableResourcePacks);
        reportedAt = reportedAt == null ? Instant.now() : reportedAt;
    }
}
