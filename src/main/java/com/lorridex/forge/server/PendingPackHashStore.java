package com.lorridex.forge.server;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.common.config.ConfigHolder;
import com.lorridex.common.config.NamedHash;
import com.lorridex.common.config.LorriDexConfig;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks which resource packs we've asked to have hashed and what to do with the answer
 * when it arrives. Requests expire after {@link #REQUEST_STALE_AFTER}
 * so an unanswered request can't block repeating the same check later.
 */
public final class PendingPackHashStore {
    /**
     * Chooses what complete() does with the hash: report a match to staff, add it to the banned
     * list, or add it to the suspicious list.
     */
    public enum Action {SHOW, BAN, SUSPECT}

    /**
     * Example: a request made at 0s blocks repeats of the same request until just past 30s; after
     * that a new request overwrites it.
     */
    private static final Duration REQUEST_STALE_AFTER = Duration.ofSeconds(30);

    private record PendingRequest(Action action, String displayName, Instant requestedAt) {
        boolean isStale() {
            // The comparison is strict, so a request exactly 30s old still counts as fresh.
            return Duration.between(requestedAt, Instant.now()).compareTo(REQUEST_STALE_AFTER) > 0;
        }
    }

    /**
     * Player UUID to pack id to request. Entries leave only through complete(), clear() or being
     * overwritten in request().
     */
    private static final Map<UUID, Map<String, PendingRequest>> PENDING = new ConcurrentHashMap<>();

    private PendingPackHashStore() {
    }

    /**
     * Records a pending request. Returns false (without overwriting) if an unanswered,
     * non-stale request for the same pack is already in flight.
     */
    public static boolean request(UUID playerId, String packId, Action action, String displayName) {
        Map<String, PendingRequest> playerPending = PENDING.computeIfAbsent(playerId, id -> new ConcurrentHashMap<>());
        PendingRequest existing = playerPending.get(packId);
        if (existing != null && !existing.isStale()) {
            return false;
        }
        // A stale entry is replaced here. A late reply to the old request then completes the new
        // one, using the new action.
        playerPending.put(packId, new PendingRequest(action, displayName, Instant.now()));
        return true;
    }

    /** Drops every pending request for a player. */
    public static void clear(UUID playerId) {
        PENDING.remove(playerId);
    }

    /** Called when a hash result arrives for {@code packId}; a null hash means the client couldn't check it. */
    public static void complete(ServerPlayer player, String packId, String sha256) {
        // Replies with no matching request (never asked, already answered, or cleared) are
        // ignored.
        Map<String, PendingRequest> playerPending = PENDING.get(player.m_20148_());
        if (playerPending == null) {
            return;
        }
        // The entry is removed before acting, so a duplicate reply for the same pack does nothing.
        PendingRequest request = playerPending.remove(packId);
        if (request == null) {
            return;
        }

        String playerName = player.m_36316_().getName();
        if (sha256 == null) {
            broadcastToStaff(player, Component.m_237113_("[LorriDex] Couldn't check '" + request.displayName() + "' from " + playerName + " (no longer active/available on their client?)."));
            return;
        }

        switch (request.action()) {
            case SHOW -> broadcastToStaff(player, Component.m_237113_("[LorriDex] '" + request.displayName() + "' from " + playerName + " " + describeMatch(sha256) + "."));
            case BAN -> {
                // The hash is stored as the client sent it. findByHash lowercases only the
                // incoming hash, so it can only match entries stored in lowercase.
                ConfigHolder.update(config -> config.withBannedPackAdded(sha256, request.displayName()));
                broadcastToStaff(player, Component.m_237113_("[LorriDex] Banned '" + request.displayName() + "' (seen on " + playerName + ")."));
            }
            case SUSPECT -> {
                ConfigHolder.update(config -> config.withSuspiciousPackAdded(sha256, request.displayName()));
                broadcastToStaff(player, Component.m_237113_("[LorriDex] Added '" + request.displayName() + "' to the watchlist (seen on " + playerName + ")."));
            }
        }
    }

    private static String describeMatch(String sha256) {
        LorriDexConfig config = ConfigHolder.get();
        Optional<NamedHash> banned = findByHash(config.bannedPacks(), sha256);
        if (banned.isPresent()) {
            return "matches your banned entry '" + banned.get().name() + "'";
        }
        Optional<NamedHash> suspected = findByHash(config.suspiciousPacks(), sha256);
        if (suspected.isPresent()) {
            return "matches your suspected entry '" + suspected.get().name() + "'";
        }
        return "doesn't match anything you've banned or suspected yet";
    }

    private static Optional<NamedHash> findByHash(List<NamedHash> entries, String hash) {
        String needle = hash.toLowerCase(Locale.ROOT);
        return entries.stream().filter(entry -> entry.hash().equals(needle)).findFirst();
    }

    /** Logs the message and sends it to every online player at the configured staff permission level. */
    private static void broadcastToStaff(ServerPlayer contextPlayer, Component message) {
        // With no server there is nothing to broadcast to, so the message is not logged either.
        if (contextPlayer.m_20194_() == null) {
            return;
        }
        LorriDexCommon.LOGGER.info(message.getString());
        int permissionLevel = ConfigHolder.get().commandPermissionLevel();
        contextPlayer.m_20194_().m_6846_().m_11314_().stream()
                .filter(online -> online.m_20310_(permissionLevel))
                .forEach(online -> online.m_213846_(message));
    }
}
