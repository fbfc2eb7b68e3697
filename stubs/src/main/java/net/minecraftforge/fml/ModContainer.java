// Stand-in for Forge's ModContainer: one loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public class ModContainer {
    private final String modId;
    private final IModInfo modInfo;

    public ModContainer(String modId, ArtifactVersion version) {
        this.modId = modId;
        this.modInfo = () -> version;
    }

    public String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
