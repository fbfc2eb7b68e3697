package com.lorridex.common.config;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

/**
 * Holds the current {@link LorriDexConfig}.
 *
 * It's just an atomic reference + a place to remember where the config file
 * lives so mutations don't need to be told the path every time.
 */
public final class ConfigHolder {
    /**
     * Starts at DEFAULT so get() works before init(), but update() and reload() throw until init()
     * has set configDir.
     */
    private static final AtomicReference<LorriDexConfig> CURRENT =
        new AtomicReference<>(LorriDexConfig.DEFAULT);
    private static volatile Path configDir;

    private ConfigHolder() {}

    /** Loads the config from {@code configDir} and remembers it for later mutations. */
    public static void init(Path dir) {
        configDir = dir;
        CURRENT.set(ConfigStore.loadOrCreate(dir));
    }

    public static LorriDexConfig get() {
        return CURRENT.get();
    }

    /** Applies {@code mutator} to the current config and persists the result. */
    public static LorriDexConfig update(UnaryOperator<LorriDexConfig> mutator) {
        Path dir = configDir;
        if (dir == null) {
            throw new IllegalStateException("ConfigHolder.init(Path) was not called before update(...)");
        }
        // updateAndGet may run the mutator more than once if another update races it, so the
        // mutator must have no side effects. The file is written only after the new value is
        // already live.
        LorriDexConfig updated = CURRENT.updateAndGet(mutator);
        ConfigStore.save(dir, updated);
        return updated;
    }

    /**
     * Re-reads the config file from disk into memory. Useful if you hand-edit
     * {@code lorridex.json} instead of using the in-game commands; run
     * {@code /rpg config reload} to pick up your change without a restart.
     *
     * If the file is missing or can't be parsed, returns empty and leaves the
     * current in-memory config untouched.
     */
    public static Optional<LorriDexConfig> reload() {
        Path dir = configDir;
        if (dir == null) {
            throw new IllegalStateException("ConfigHolder.init(Path) was not called before reload()");
        }
        Optional<LorriDexConfig> loaded = ConfigStore.tryLoad(dir);
        // A failed reload leaves the in-memory config as it was and writes nothing to disk.
        loaded.ifPresent(CURRENT::set);
        return loaded;
    }
}
