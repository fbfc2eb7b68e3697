// Stand-in for Minecraft's PackMetadataSection: the "pack" section of pack.mcmeta.
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.server.packs.metadata.MetadataSectionType;

/**
 * Reads only pack_format and ignores the description that Minecraft's pack section also holds.
 */
public class PackMetadataSection {
    /** TYPE */
    public static final MetadataSectionType<PackMetadataSection> f_243696_ =
            new MetadataSectionType<>("pack", json -> new PackMetadataSection(json.get("pack_format").getAsInt()));

    private final int packFormat;

    public PackMetadataSection(int packFormat) {
        this.packFormat = packFormat;
    }

    /** getPackFormat */
    public int m_10374_() {
        return packFormat;
    }
}
