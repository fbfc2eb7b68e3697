// Stand-in for Minecraft's ResourceManagerReloadListener: told after each resource reload.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager resourceManager);
}
