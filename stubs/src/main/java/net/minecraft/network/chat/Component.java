// Stand-in for Minecraft's chat Component.
package net.minecraft.network.chat;

public interface Component {
    /** A literal text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** The component's own text followed by that of its appended siblings. */
    String getString();
}
