// Stand-in for Minecraft's PackRepository: the built-in pack plus each pack folder in resourcepacks/, read from disk on each call.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/**
 * Lists only subfolders that hold a pack.mcmeta and rereads the folder on every call, while
 * Minecraft's repository finds its packs only on reload and takes zip packs too.
 */
public class PackRepository {
    private final Path folder;
    private final Pack vanilla = new Pack("vanilla", Component.m_237113_("Default"), true, PackSource.BUILT_IN, null);
    private volatile List<String> selectedIds = List.of();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    /** getAvailablePacks: every pack, selected or not. */
    public Collection<Pack> m_10519_() {
        List<Pack> packs = new ArrayList<>(List.of(vanilla));
        try (Stream<Path> folders = Files.list(folder)) {
            folders.filter(pack -> Files.isRegularFile(pack.resolve("pack.mcmeta")))
                    .sorted()
                    .map(pack -> {
                        String name = pack.getFileName().toString();
                        return new Pack("file/" + name, Component.m_237113_(name), false, PackSource.DEFAULT, pack);
                    })
                    .forEach(packs::add);
        } catch (IOException e) {
            // No resourcepacks folder: only the built-in pack.
        }
        return packs;
    }

    /** getSelectedPacks: the required packs, then the selected ones still on disk, in selection order. */
    public Collection<Pack> m_10524_() {
        Collection<Pack> available = m_10519_();
        List<Pack> selected = new ArrayList<>(available.stream().filter(Pack::m_10449_).toList());
        for (String id : selectedIds) {
            available.stream().filter(pack -> pack.m_10446_().equals(id) && !pack.m_10449_()).forEach(selected::add);
        }
        return selected;
    }

    public void setSelected(Collection<String> ids) {
        selectedIds = List.copyOf(ids);
    }
}
