// Stand-in for Minecraft's MetadataSectionType: a named section of pack.mcmeta and how to read it.
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

import java.util.function.Function;

public record MetadataSectionType<T>(String name, Function<JsonObject, T> reader) {
}
