package com.lorridex.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorridex.common.LorriDexCommon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Reads/writes the config file, plus a human-readable reference file explaining
 * each field, so server owners can edit Guard's settings either in-game
 * ({@code /rpg config ...}) or by hand.
 */
public final class ConfigStore {
    private static final String FILE_NAME = "lorridex.json";
    private static final String HELP_FILE_NAME = "lorridex-config-help.txt";
    /**
     * Pretty printing keeps the file readable for owners who edit it by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The defaults quoted in this text must be kept in step with LorriDexConfig.DEFAULT.
     */
    private static final String HELP_TEXT = """
        LorriDex - lorridex.json field guide
        ========================================================

        Every setting here can be changed two ways:
          1. In-game commands (/rpg config ...) - takes effect immediately.
          2. Editing this file by hand, then running "/rpg config reload" in-game
             (or restarting the server) to pick up your changes.

        Editing the file directly is handy for bulk changes, or for copying a list of
        known-bad packs from another server owner straight into your own file.

        Fields
        ------

        requireModEnabled (true/false)
          If true, players without LorriDex installed can't join at all.
          Default: false.

        enforcementEnabled (true/false)
          If true, anyone using a pack from "bannedPacks" below gets disconnected
          automatically. Default: false.

        suspicionAlertsEnabled (true/false)
          If true, staff get a quiet chat alert whenever a player uses a pack from
          "suspiciousPacks" below. Nobody is kicked. Default: true.

        commandPermissionLevel (0-4)
          The permission level required to run /rpg commands. 2 is the usual
          "server operator" level. Default: 2.

        bannedPacks / suspiciousPacks (lists)
          Each entry looks like:
            { "hash": "a1b2c3...", "name": "Some Pack Name" }

          "hash" is the pack's SHA-256 fingerprint - a long string of letters and
          numbers that uniquely identifies its exact content. You'll usually get one
          two ways:
            - Click [Ban] or [Suspect] on a pack in-game (via /rpg packs <player>) -
              the hash is filled in for you automatically, you never have to type it.
            - Copy an entry from another server owner's file, or from a shared list
              of known bad packs.

          "name" is just a label for your own reference - call it whatever helps you
          remember what the pack actually is.

        After hand-editing lorridex.json, run:
          /rpg config reload
        to apply your changes without restarting the server. If the file has a typo
        or invalid JSON, reload fails safely and your current settings stay active -
        fix the file and try again.
        """;

    private ConfigStore() {}

    /** Loads the config, creating the file with defaults on first run if needed. */
    public static LorriDexConfig loadOrCreate(Path configDir) {
        Path configFile = configDir.resolve(FILE_NAME);
        // The help file is rewritten on every load, before the config is read, so any edits made
        // to it are lost.
        writeHelpFile(configDir);
        if (Files.exists(configFile)) {
            // An existing but unreadable file falls back to defaults without being overwritten, so
            // the owner's file stays on disk to be fixed. Only a missing file gets defaults
            // written out.
            return tryLoad(configDir).orElseGet(() -> {
                LorriDexCommon.LOGGER.warn("LorriDex config at {} was empty or invalid, using defaults.", configFile);
                return LorriDexConfig.DEFAULT;
            });
        }

        save(configDir, LorriDexConfig.DEFAULT);
        return LorriDexConfig.DEFAULT;
    }

    /**
     * Reads the config file from disk without touching any in-memory state, so the
     * caller can decide whether to apply it (see {@code /rpg config reload}). Returns
     * empty rather than throwing if the file is missing or malformed.
     */
    public static Optional<LorriDexConfig> tryLoad(Path configDir) {
        Path configFile = configDir.resolve(FILE_NAME);
        if (!Files.exists(configFile)) {
            return Optional.empty();
        }

        try {
            String json = Files.readString(configFile, StandardCharsets.UTF_8);
            // Fields the file leaves out keep their defaults instead of Gson's 0 or false, so a
            // hand-written file holding only a pack list doesn't open /rpg to every player.
            JsonElement parsed = JsonParser.parseString(json);
            if (parsed.isJsonObject()) {
                JsonObject merged = GSON.toJsonTree(LorriDexConfig.DEFAULT).getAsJsonObject();
                parsed.getAsJsonObject().asMap().forEach(merged::add);
                parsed = merged;
            }
            // Empty or whitespace-only input parses to JSON null, which Gson turns into a null
            // config, and ofNullable turns that into empty.
            return Optional.ofNullable(GSON.fromJson(parsed, LorriDexConfig.class));
        } catch (IOException | RuntimeException e) {
            LorriDexCommon.LOGGER.warn("Failed to read LorriDex config at {}.", configFile, e);
            return Optional.empty();
        }
    }

    public static void save(Path configDir, LorriDexConfig config) {
        Path configFile = configDir.resolve(FILE_NAME);
        try {
            Files.createDirectories(configDir);
            Files.writeString(configFile, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LorriDexCommon.LOGGER.warn("Failed to write LorriDex config at {}.", configFile, e);
        }
    }

    /**
     * Writes {@link #HELP_TEXT} next to the config file. Always overwrites any
     * existing help file.
     */
    private static void writeHelpFile(Path configDir) {
        Path helpFile = configDir.resolve(HELP_FILE_NAME);
        try {
            Files.createDirectories(configDir);
            Files.writeString(helpFile, HELP_TEXT, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LorriDexCommon.LOGGER.warn("Failed to write LorriDex config help file at {}.", helpFile, e);
        }
    }
}
