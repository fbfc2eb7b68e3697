// Stand-in for Forge's RegisterClientReloadListenersEvent: lets mods add client resource reload listeners.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final Minecraft client;

    public RegisterClientReloadListenersEvent(Minecraft client) {
        this.client = client;
    }

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        client.registerReloadListener(listener);
    }
}
