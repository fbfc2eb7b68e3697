// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection as the server plays it.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_;
    private final Consumer<Component> onDisconnect;

    public ServerGamePacketListenerImpl(Connection connection, Consumer<Component> onDisconnect) {
        this.f_9742_ = connection;
        this.onDisconnect = onDisconnect;
    }

    /** disconnect */
    public void m_9942_(Component reason) {
        // Only the callback runs. The game also tells the client and closes the connection.
        onDisconnect.accept(reason);
    }
}
