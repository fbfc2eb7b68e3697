// Stand-in for Forge's SimpleChannel: carries the mod's packets between the server and the modded client.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation name() {
        return name;
    }

    public String version() {
        return version.get();
    }

    public boolean clientAccepts(String serverVersion) {
        return clientAcceptedVersions.test(serverVersion);
    }

    public boolean serverAccepts(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        // The direction is ignored, so a message is handled whichever way it travels, while Forge
        // drops one that arrives the wrong way.
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    /** True when the client at the other end of the connection has this channel. */
    public boolean isRemotePresent(Connection connection) {
        return connection.channels().contains(name);
    }

    /** Server to client: only a client that has this channel receives it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (isRemotePresent(target.player().f_8906_.f_9742_)) {
            // Hands the packet straight to the client running in this process, with no sender,
            // rather than over the player's network connection as Forge does.
            deliver(message, null, Minecraft.m_91087_());
        }
    }

    /** Client to server, over the client's connection; dropped while not connected. */
    public <M> void sendToServer(M message) {
        Connection connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            deliver(message, connection.player(), connection.player().m_20194_());
        }
    }

    /** Encodes the packet with its index, then decodes it and hands it to its handler, as the other side does. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender, Executor mainThread) {
        Message<M> outgoing = (Message<M>) byType.get(message.getClass());
        ByteBuf wire = Unpooled.buffer();
        wire.writeByte(outgoing.index());
        outgoing.encoder().accept(message, new FriendlyByteBuf(wire));
        byIndex.get((int) wire.readUnsignedByte()).receive(new FriendlyByteBuf(wire), new NetworkEvent.Context(sender, mainThread));
    }
}
