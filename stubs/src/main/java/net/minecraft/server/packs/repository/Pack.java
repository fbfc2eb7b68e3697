// Stand-in for Minecraft's Pack: one resource pack the client knows.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;

public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final PackSource source;
    private final Path root;

    public Pack(String id, Component title, boolean required, PackSource source, Path root) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.source = source;
        this.root = root;
    }

    /** getId */
    public String m_10446_() {
        return id;
    }

    /** getTitle */
    public Component m_10429_() {
        return title;
    }

    /** isRequired */
    public boolean m_10449_() {
        return required;
    }

    /** getPackSource */
    public PackSource m_10453_() {
        return source;
    }

    /** open */
    public PackResources m_10445_() {
        return new PackResources(root);
    }
}
