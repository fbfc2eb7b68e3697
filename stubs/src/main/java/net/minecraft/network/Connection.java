// Stand-in for Minecraft's Connection: the link between a client and the server, with the mod channels the client has.
package net.minecraft.network;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record Connection(Set<ResourceLocation> channels, ServerPlayer player) {
}
