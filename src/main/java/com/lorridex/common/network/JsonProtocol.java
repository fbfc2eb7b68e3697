/*
 * Converts objects to and from UTF-8 JSON bytes with one shared Gson instance that writes Instant
 * values as their ISO-8601 text. The same size cap guards both directions, and the String variants
 * go through the byte methods so the cap applies to them as well.
 */
package com.lorridex.common.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

public final class JsonProtocol {
    /**
     * 256 * 1024 = 262144 bytes, measured on the UTF-8 encoding, not on character count.
     */
    public static final int MAX_JSON_PAYLOAD_BYTES = 256 * 1024;
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Instant.class, (JsonSerializer<Instant>) (src, typeOfSrc, context) -> new JsonPrimitive(src.toString()))
            .registerTypeAdapter(Instant.class, (JsonDeserializer<Instant>) (json, typeOfT, context) -> Instant.parse(json.getAsString()))
            .setPrettyPrinting()
            .create();

    private JsonProtocol() {
    }

    public static byte[] encode(Object value) {
        // The cap is checked after serializing, so pretty printing's whitespace counts toward it.
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_JSON_PAYLOAD_BYTES) {
            throw new IllegalArgumentException("Packet payload exceeds " + MAX_JSON_PAYLOAD_BYTES + " bytes.");
        }
        return bytes;
    }

    public static String toJson(Object value) {
        return new String(encode(value), StandardCharsets.UTF_8);
    }

    public static <T> T decode(byte[] bytes, Class<T> type) {
        // Checked before parsing, so an oversized payload is rejected before a String is built
        // from it.
        if (bytes.length > MAX_JSON_PAYLOAD_BYTES) {
            throw new IllegalArgumentException("Packet payload exceeds " + MAX_JSON_PAYLOAD_BYTES + " bytes.");
        }
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return decode(json.getBytes(StandardCharsets.UTF_8), type);
    }
}
