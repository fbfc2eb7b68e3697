// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers every @SubscribeEvent method of the object. */
    void register(Object target);

    /** Registers a listener for the event type it takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Hands the event to every listener of its type. */
    boolean post(Event event);
}
