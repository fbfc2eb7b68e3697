/*
 * Looks up the SHA-256 of each active pack in the configured banned list and returns one violation
 * per matching pack. Packs that are only available, not active, are never checked.
 */
package com.lorridex.common.policy;

import com.lorridex.common.config.NamedHash;
import com.lorridex.common.config.LorriDexConfig;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.model.ResourcePackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Evaluates a client resource pack report against server policy.
 */
public final class PolicyEvaluator {
    private PolicyEvaluator() {
    }

    public static List<PolicyViolation> evaluate(ClientEnvironmentReport report, LorriDexConfig config) {
        // Disabled enforcement or an empty ban list returns no violations without building the
        // lookup map.
        if (!config.enforcementEnabled() || config.bannedPacks().isEmpty()) {
            return List.of();
        }

        // When two entries share a hash the first wins and its name appears in messages; without
        // the merge function toMap would throw.
        Map<String, NamedHash> bannedByHash = config.bannedPacks().stream()
                .collect(Collectors.toMap(NamedHash::hash, entry -> entry, (first, second) -> first, HashMap::new));

        List<PolicyViolation> violations = new ArrayList<>();
        for (ResourcePackInfo pack : report.activeResourcePacks()) {
            if (pack.sha256() == null) {
                continue;
            }

            // Only the reported digest is lowercased; map keys are used as stored.
            NamedHash match = bannedByHash.get(pack.sha256().toLowerCase(Locale.ROOT));
            if (match != null) {
                violations.add(new PolicyViolation(pack.id() + " (matches banned entry '" + match.name() + "')"));
            }
        }
        return List.copyOf(violations);
    }
}
