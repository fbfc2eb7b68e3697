// Stand-in for Minecraft's ServerPlayer: a connected player as the server sees it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> chat;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel, Consumer<Component> chat) {
        super(profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.chat = chat;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return server;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        // The level is fixed at construction. The game looks up the player's current operator
        // level on each call.
        return permissionLevel >= level;
    }

    /** sendSystemMessage: into this player's chat. */
    public void m_213846_(Component message) {
        chat.accept(message);
    }
}
