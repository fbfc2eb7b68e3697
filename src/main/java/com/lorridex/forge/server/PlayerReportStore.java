/*
 * Keeps, per player id, either the last received report or the time a report was asked for, in two
 * concurrent maps. markPending clears any old report and accept clears the pending mark, so after
 * either call a player is in only one map; remove clears both.
 */
package com.lorridex.forge.server;

import com.lorridex.common.model.ClientEnvironmentReport;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerReportStore {
    private static final Map<UUID, ClientEnvironmentReport> REPORTS = new ConcurrentHashMap<>();
    private static final Map<UUID, Instant> PENDING = new ConcurrentHashMap<>();

    private PlayerReportStore() {
    }

    public static void markPending(UUID playerId) {
        PENDING.put(playerId, Instant.now());
        // Dropping the old report keeps it from being read as current while the new one is
        // awaited.
        REPORTS.remove(playerId);
    }

    public static void accept(UUID playerId, ClientEnvironmentReport report) {
        REPORTS.put(playerId, report);
        PENDING.remove(playerId);
    }

    public static Optional<ClientEnvironmentReport> report(UUID playerId) {
        return Optional.ofNullable(REPORTS.get(playerId));
    }

    public static Optional<Instant> pendingSince(UUID playerId) {
        return Optional.ofNullable(PENDING.get(playerId));
    }

    public static void remove(UUID playerId) {
        REPORTS.remove(playerId);
        PENDING.remove(playerId);
    }
}
