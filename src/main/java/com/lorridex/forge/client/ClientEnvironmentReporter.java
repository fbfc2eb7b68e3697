/*
 * Builds client reports and single-pack hashes on a small background pool. collectAsync snapshots
 * the pack lists on the calling thread and then hashes every listed pack off-thread; hashPackAsync
 * finds one pack by id and hashes it the same way. Each hash is a SHA-256 over all client-resource
 * paths and contents in sorted order, so the same contents give the same digest whatever order
 * they are listed in.
 */
package com.lorridex.forge.client;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.model.ResourcePackInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.fml.ModList;

/**
 * Builds a resource pack report from the running Forge client.
 */
public final class ClientEnvironmentReporter {
    /**
     * Two daemon threads named lorridex-pack-hasher; as daemons they do not hold up JVM exit, and
     * the fixed size lets at most two hashing tasks run at once.
     */
    private static final ExecutorService HASH_EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "lorridex-pack-hasher");
        thread.setDaemon(true);
        return thread;
    });

    private ClientEnvironmentReporter() {
    }

    public static CompletableFuture<ClientEnvironmentReport> collectAsync() {
        String modVersion = modVersion();
        PackRepository repository = Minecraft.m_91087_().m_91099_();
        // Version and pack lists are read before going async, and List.copyOf fixes them so later
        // repository changes do not alter what gets hashed.
        List<Pack> selected = List.copyOf(repository.m_10524_());
        List<Pack> available = List.copyOf(repository.m_10519_());

        // Passing null for reportedAt makes the record stamp Instant.now() when it is built, after
        // hashing on the pool thread.
        return CompletableFuture.supplyAsync(() -> new ClientEnvironmentReport(
                modVersion,
                packs(selected),
                packs(available),
                null
        ), HASH_EXECUTOR);
    }

    public static CompletableFuture<Optional<String>> hashPackAsync(String packId) {
        // A missing pack and a failed hash both end as an empty Optional, because Optional.map
        // turns the null from hashPack into empty.
        return CompletableFuture.supplyAsync(() -> findPack(packId).map(ClientEnvironmentReporter::hashPack), HASH_EXECUTOR);
    }

    private static Optional<Pack> findPack(String packId) {
        PackRepository repository = Minecraft.m_91087_().m_91099_();
        // Reads the live repository on the pool thread rather than a snapshot; m_10524_() is
        // searched before m_10519_(), so if both hold the id the first list's pack wins.
        return repository.m_10524_().stream()
                .filter(pack -> pack.m_10446_().equals(packId))
                .findFirst()
                .or(() -> repository.m_10519_().stream()
                        .filter(pack -> pack.m_10446_().equals(packId))
                        .findFirst());
    }

    private static String modVersion() {
        return ModList.get().getModContainerById("lorridex")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("dev");
    }

    private static List<ResourcePackInfo> packs(Collection<Pack> packs) {
        // Packs for which m_10449_() is true are left out, and sorting by id keeps the report
        // order stable between runs.
        return packs.stream()
                .filter(pack -> !pack.m_10449_())
                .map(ClientEnvironmentReporter::packInfo)
                .sorted(Comparator.comparing(ResourcePackInfo::id))
                .toList();
    }

    /**
     * The hash is the same digest hashPackAsync gives, so a hash saved by /rpg ban or /rpg suspect
     * matches the next report.
     */
    private static ResourcePackInfo packInfo(Pack pack) {
        // Try-with-resources closes the pack's resources once hash and format are read, whether
        // reading succeeds or fails.
        try (PackResources resources = pack.m_10445_()) {
            // userSelectable is true for every reported pack.
            return new ResourcePackInfo(
                    pack.m_10446_(),
                    pack.m_10429_().getString(),
                    hashResources(resources),
                    readPackFormat(resources),
                    true,
                    pack.m_10453_().toString()
            );
        } catch (IOException e) {
            // After a read failure the pack is still reported, just without a hash or pack format.
            LorriDexCommon.LOGGER.warn("Failed to read resource pack '{}' for reporting.", pack.m_10446_(), e);
            return new ResourcePackInfo(pack.m_10446_(), pack.m_10429_().getString(), null, null, true, pack.m_10453_().toString());
        }
    }

    private static Integer readPackFormat(PackResources resources) throws IOException {
        PackMetadataSection metadata = resources.m_5550_(PackMetadataSection.f_243696_);
        // A pack without a metadata section reports a null pack format.
        return metadata == null ? null : metadata.m_10374_();
    }

    private static String hashPack(Pack pack) {
        try (PackResources resources = pack.m_10445_()) {
            return hashResources(resources);
        } catch (IOException e) {
            LorriDexCommon.LOGGER.warn("Failed to hash resource pack '{}'.", pack.m_10446_(), e);
            // Returning null instead of throwing lets hashPackAsync complete normally with an
            // empty result.
            return null;
        }
    }

    private static String hashResources(PackResources resources) throws IOException {
        MessageDigest digest = newSha256();
        List<ResourceLocation> locations = new ArrayList<>();

        for (String namespace : resources.m_5698_(PackType.CLIENT_RESOURCES)) {
            resources.m_8031_(PackType.CLIENT_RESOURCES, namespace, "", (location, ioSupplier) -> locations.add(location));
        }

        // Sorting by string makes the digest independent of the order in which namespaces and
        // files are listed.
        locations.sort(Comparator.comparing(ResourceLocation::toString));
        byte[] buffer = new byte[8192];
        for (ResourceLocation location : locations) {
            IoSupplier<InputStream> supplier = resources.m_214146_(PackType.CLIENT_RESOURCES, location);
            // A location that no longer resolves adds neither its path nor its content.
            if (supplier == null) {
                continue;
            }

            // Hashing the path before the bytes means that renaming or moving a file changes the
            // digest even when its contents stay the same.
            digest.update(location.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = supplier.m_247737_()) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            }
        }
        // HexFormat.of() yields lowercase hex, 64 characters for the 32-byte digest, which matches
        // the lowercased form the evaluators look up.
        return HexFormat.of().formatHex(digest.digest());
    }

    private static MessageDigest newSha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so its absence is treated as a fatal state
            // rather than a checked error.
            throw new IllegalStateException("SHA-256 is not available on this JVM", e);
        }
    }
}
