// Stand-in for Forge's ModList: the loaded mods.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Optional;

public class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
    }

    public static ModList of(List<ModContainer> mods) {
        instance = new ModList(mods);
        return instance;
    }

    public static ModList get() {
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }
}
