// Stand-in for Forge's FMLPaths: the game's folders, set by the loader.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDirectory) {
        CONFIGDIR.path = gameDirectory.resolve("config");
    }

    public Path get() {
        return path;
    }
}
