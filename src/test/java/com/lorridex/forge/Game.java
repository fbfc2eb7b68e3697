/*
 * Runs each scripted session in a fresh copy of the host and the mod: play turns the test
 * classpath into URLs, loads host.GameHost through a new loader whose parent is the platform
 * loader, and hands it a Reader that feeds it the script. Script runs Step callbacks between lines
 * so that tests can change files mid-session, while pack, makeLarge and sha256 build and measure
 * the packs those sessions see.
 */
package com.lorridex.forge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Queue;

/** Test helper: plays a session in host.GameHost with LorriDex loaded, as a user typing lines would. */
final class Game {
    /** Test code run between two lines, for example a change on disk. */
    @FunctionalInterface
    interface Step {
        void run() throws Exception;
    }

    private Game() {
    }

    static Step meanwhile(Step step) {
        // A lambda can't be passed where only Object is expected, so this gives it the Step type,
        // which Script's instanceof test then tells apart from a line.
        return step;
    }

    /**
     * Runs the script (lines, and steps run once the previous line is done) in a fresh game: the host
     * and the mod are loaded in a class loader of their own. Returns what the host printed.
     */
    static String play(Path game, Object... script) throws Exception {
        // With the platform loader as parent, the new loader has to define its own copies of the
        // host and mod classes, so static state never carries over from one play to the next.
        URL[] classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(entry -> {
                    try {
                        return new File(entry).toURI().toURL();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                })
                .toArray(URL[]::new);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (URLClassLoader loader = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader())) {
            // Reflection is needed because GameHost exists only in the child loader; run gets the
            // mod's entry class by name, the game folder, the script and an autoflushing UTF-8
            // stream.
            loader.loadClass("host.GameHost")
                    .getMethod("run", String.class, Path.class, Reader.class, PrintStream.class)
                    .invoke(null, "com.lorridex.forge.LorriDexForge", game, new Script(script),
                            new PrintStream(out, true, StandardCharsets.UTF_8));
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        System.out.print(printed);
        return printed;
    }

    /** Makes resourcepacks/<name> with a pack.mcmeta and assets/minecraft/<file> holding the content. */
    static Path pack(Path game, String name, String file, String content) throws IOException {
        Path pack = Files.createDirectories(game.resolve("resourcepacks").resolve(name));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 15, \"description\": \"" + name + "\"}}");
        Path asset = pack.resolve("assets/minecraft").resolve(file);
        Files.createDirectories(asset.getParent());
        Files.writeString(asset, content);
        return asset;
    }

    /** Grows the file to a size that takes the client seconds to hash (sparse, so it costs no disk). */
    static void makeLarge(Path file) throws IOException {
        try (RandomAccessFile large = new RandomAccessFile(file.toFile(), "rw")) {
            // 4L << 30 is 4 GiB; the long literal keeps the shift from overflowing int.
            large.setLength(4L << 30);
        }
    }

    /** The SHA-256 a client computes for a pack holding one file: its location, then its content. */
    static String sha256(String location, String content) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(location.getBytes(StandardCharsets.UTF_8));
        // digest(bytes) adds the content after the location and completes the hash in one call,
        // and the result is given as lower-case hex.
        return HexFormat.of().formatHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    static String config(Path game) throws IOException {
        return Files.readString(game.resolve("config/lorridex.json"));
    }

    /** Hands the host one line at a time; a step runs when the host asks for the line after it. */
    private static final class Script extends Reader {
        private final Queue<Object> remaining;
        /**
         * The unread rest of the current line; when it is empty, the next queue item has to be
         * taken.
         */
        private String line = "";

        Script(Object... script) {
            remaining = new ArrayDeque<>(List.of(script));
        }

        @Override
        public int read(char[] buffer, int offset, int length) throws IOException {
            // Loops because a Step yields no text: steps run one after another until a line
            // arrives, or return -1 as end of input once the queue is empty.
            while (line.isEmpty()) {
                Object next = remaining.poll();
                if (next == null) {
                    return -1;
                }
                if (next instanceof Step step) {
                    try {
                        step.run();
                    } catch (Exception e) {
                        // read may throw only IOException, so a failing step is wrapped in one.
                        throw new IOException(e);
                    }
                } else {
                    line = next + "\n";
                }
            }
            // A line longer than the caller's buffer goes out over several reads: a 10-character
            // line with length 4 gives 4, then 4, then 2.
            int count = Math.min(length, line.length());
            line.getChars(0, count, buffer, offset);
            line = line.substring(count);
            return count;
        }

        @Override
        public void close() {
        }
    }
}
