// Stand-in for Forge's NetworkRegistry: the mod channels, and the handshake that asks their version predicates.
package net.minecraftforge.network;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a client without a channel offers for it. */
    public static final String ABSENT = "ABSENT";
    private static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /** The names of every channel, which a client running the same mods has too. */
    public static Set<ResourceLocation> channelNames() {
        return CHANNELS.stream().map(SimpleChannel::name).collect(Collectors.toSet());
    }

    /**
     * The handshake of a client that runs the same mods ({@code modded}) or none: why a channel's
     * predicates refuse it, or empty when every channel accepts.
     */
    public static Optional<String> refusal(boolean modded) {
        for (SimpleChannel channel : CHANNELS) {
            String clientVersion = modded ? channel.version() : ABSENT;
            if (!channel.serverAccepts(clientVersion)) {
                return Optional.of("the server refuses channel " + channel.name() + " (client version: " + clientVersion + ")");
            }
            if (modded && !channel.clientAccepts(channel.version())) {
                return Optional.of("the client refuses channel " + channel.name() + " (server version: " + channel.version() + ")");
            }
        }
        return Optional.empty();
    }
}
