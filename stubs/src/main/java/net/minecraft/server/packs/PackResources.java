// Stand-in for Minecraft's PackResources over a pack folder (none for the built-in pack).
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Serves only a pack folder on disk: with a null root, as the built-in pack has, every lookup
 * finds nothing, while Minecraft's built-in pack gives the game's own resources.
 */
public class PackResources implements AutoCloseable {
    private final Path root;

    public PackResources(Path root) {
        this.root = root;
    }

    /** getMetadataSection: the section of pack.mcmeta, or null when it is absent or can't be read. */
    public <T> T m_5550_(MetadataSectionType<T> type) throws IOException {
        if (root == null || !Files.isRegularFile(root.resolve("pack.mcmeta"))) {
            return null;
        }
        String text = Files.readString(root.resolve("pack.mcmeta"), StandardCharsets.UTF_8);
        try {
            JsonObject section = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject(type.name());
            return section == null ? null : type.reader().apply(section);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** getNamespaces */
    public Set<String> m_5698_(PackType type) {
        return list(typeFolder(type)).stream()
                .filter(Files::isDirectory)
                .map(folder -> folder.getFileName().toString())
                .collect(Collectors.toSet());
    }

    /** listResources: every file under {@code <type>/<namespace>/<path>}. */
    public void m_8031_(PackType type, String namespace, String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
        if (root == null) {
            return;
        }
        Path namespaceFolder = typeFolder(type).resolve(namespace);
        Path start = namespaceFolder.resolve(path);
        if (!Files.isDirectory(start)) {
            return;
        }
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                String relative = namespaceFolder.relativize(file).toString().replace('\\', '/');
                output.accept(ResourceLocation.fromNamespaceAndPath(namespace, relative), () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getResource: null when there is no such file. */
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        if (root == null) {
            return null;
        }
        Path file = typeFolder(type).resolve(location.namespace()).resolve(location.path());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    /**
     * Does nothing here, where Minecraft's zip-backed packs close the archive they hold open.
     */
    @Override
    public void close() {
    }

    private Path typeFolder(PackType type) {
        return root == null ? null : root.resolve(type.getDirectory());
    }

    private static List<Path> list(Path folder) {
        if (folder == null || !Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(folder)) {
            return entries.toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
