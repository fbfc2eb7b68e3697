/*
 * Runs PolicyEvaluator and SuspicionEvaluator against one report: each flags only active packs
 * that have a hash on its own list, and only while its switch is on; banning starts off by default
 * and watching starts on.
 */
package com.lorridex.common.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorridex.common.config.LorriDexConfig;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.model.ResourcePackInfo;

import java.util.List;

import org.junit.jupiter.api.Test;

class EvaluatorsTest {
    private static ResourcePackInfo pack(String id, String sha256) {
        return new ResourcePackInfo(id, id, sha256, 15, true, "file");
    }

    /**
     * The active packs are one with no hash and one with an upper-case hash, and cd34 appears only
     * among the available packs, so the upper-case pack is the only one that can ever match.
     */
    private static final ClientEnvironmentReport REPORT = new ClientEnvironmentReport("1",
            List.of(pack("file/hashless", null), pack("file/upper", "AB12")),
            List.of(pack("file/only-available", "cd34")), null);

    /**
     * Both lists hold ab12 and cd34 under different names, so the name in each expected message,
     * 'Bad' or 'Odd', shows that each evaluator reads only its own list.
     */
    private static final LorriDexConfig BOTH_LISTS = LorriDexConfig.DEFAULT
            .withBannedPackAdded("ab12", "Bad").withBannedPackAdded("cd34", "Other")
            .withSuspiciousPackAdded("ab12", "Odd").withSuspiciousPackAdded("cd34", "Other");

    @Test
    void policyMatchesOnlyActiveHashedPacksWhenBanningIsOn() {
        assertEquals(List.of(), PolicyEvaluator.evaluate(REPORT, BOTH_LISTS));
        // Banning on with empty lists still finds nothing.
        assertEquals(List.of(), PolicyEvaluator.evaluate(REPORT, LorriDexConfig.DEFAULT.withEnforcementEnabled(true)));
        assertEquals(List.of(new PolicyViolation("file/upper (matches banned entry 'Bad')")),
                PolicyEvaluator.evaluate(REPORT, BOTH_LISTS.withEnforcementEnabled(true)));
    }

    @Test
    void suspicionMatchesOnlyActiveHashedPacksWhenWatchingIsOn() {
        assertEquals(List.of(), SuspicionEvaluator.evaluate(REPORT, BOTH_LISTS.withSuspicionAlertsEnabled(false)));
        assertEquals(List.of(), SuspicionEvaluator.evaluate(REPORT, LorriDexConfig.DEFAULT));
        assertEquals(List.of(new SuspicionFlag("file/upper (matches watched entry 'Odd')")),
                SuspicionEvaluator.evaluate(REPORT, BOTH_LISTS));
    }
}
