// Stand-in for Minecraft's MinecraftServer: its player list, its console and its main thread.
package net.minecraft.server;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements Executor {
    private final PlayerList playerList = new PlayerList();
    private final Executor mainThread;
    private final Consumer<Component> console;

    public MinecraftServer(Executor mainThread, Consumer<Component> console) {
        this.mainThread = mainThread;
        this.console = console;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** sendSystemMessage: to the console. */
    public void m_213846_(Component message) {
        console.accept(message);
    }

    @Override
    public void execute(Runnable task) {
        mainThread.execute(task);
    }
}
