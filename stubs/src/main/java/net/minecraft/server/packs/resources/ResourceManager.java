// Stand-in for Minecraft's ResourceManager: the client's resources after a reload (the mod reads nothing from it).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
