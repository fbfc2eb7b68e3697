/*
 * Checks that JsonProtocol serializes a client report, including its Instant, so that it compares
 * equal after a round trip, and that its payload size cap applies to both encoding and parsing.
 */
package com.lorridex.common.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.model.ResourcePackInfo;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonProtocolTest {
    @Test
    void reportRoundTripsWithItsInstant() {
        ClientEnvironmentReport report = new ClientEnvironmentReport("1.0.0",
                List.of(new ResourcePackInfo("file/a", "A", "ab12", 15, true, "DEFAULT")), List.of(),
                Instant.parse("2026-12-16T10:15:30.123Z"));

        assertEquals(report, JsonProtocol.fromJson(JsonProtocol.toJson(report), ClientEnvironmentReport.class));
    }

    @Test
    void payloadOverTheLimitIsRefusedBothWays() {
        // Exactly MAX_JSON_PAYLOAD_BYTES one-byte characters, so the bytes already reach the limit
        // before any quoting is added.
        String big = "x".repeat(JsonProtocol.MAX_JSON_PAYLOAD_BYTES);

        assertThrows(IllegalArgumentException.class, () -> JsonProtocol.encode(big));
        assertThrows(IllegalArgumentException.class, () -> JsonProtocol.fromJson('"' + big + '"', String.class));
    }
}
