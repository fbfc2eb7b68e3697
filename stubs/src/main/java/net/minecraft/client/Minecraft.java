// Stand-in for Minecraft's client: this machine's one game client, its packs, its connection and its reload listeners.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import net.minecraft.network.Connection;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class Minecraft implements Executor {
    private static Minecraft instance;
    private final PackRepository packRepository;
    private final Executor mainThread;
    private final List<ResourceManagerReloadListener> reloadListeners = new CopyOnWriteArrayList<>();
    private volatile Connection connection;

    public Minecraft(Path gameDirectory, Executor mainThread) {
        this.packRepository = new PackRepository(gameDirectory.resolve("resourcepacks"));
        this.mainThread = mainThread;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getResourcePackRepository */
    public PackRepository m_91099_() {
        return packRepository;
    }

    /** getConnection: null while not connected to a server. */
    public Connection m_91403_() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Runs every registered reload listener, as a resource reload does. */
    public void reloadResources() {
        // The manager serves no resources, and listeners run at once on the calling thread. The
        // game reloads from the selected packs in stages.
        ResourceManager resources = new ResourceManager() {
        };
        reloadListeners.forEach(listener -> listener.m_6213_(resources));
    }

    @Override
    public void execute(Runnable task) {
        mainThread.execute(task);
    }
}
