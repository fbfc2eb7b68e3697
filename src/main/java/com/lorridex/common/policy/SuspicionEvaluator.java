/*
 * Flags active packs whose SHA-256 is in the configured suspicious list, following the same steps
 * as the ban check but gated by the suspicion-alert switch and producing SuspicionFlag entries.
 * Inactive packs are not examined.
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
 * Evaluates resource packs against operator-defined suspicious hashes.
 */
public final class SuspicionEvaluator {
    private SuspicionEvaluator() {
    }

    public static List<SuspicionFlag> evaluate(ClientEnvironmentReport report, LorriDexConfig config) {
        // Alerts switched off or no watched hashes means an empty result.
        if (!config.suspicionAlertsEnabled() || config.suspiciousPacks().isEmpty()) {
            return List.of();
        }

        // The first entry is kept when two share a hash, so duplicates neither throw nor change
        // the name shown.
        Map<String, NamedHash> watchedByHash = config.suspiciousPacks().stream()
                .collect(Collectors.toMap(NamedHash::hash, entry -> entry, (first, second) -> first, HashMap::new));

        List<SuspicionFlag> flags = new ArrayList<>();
        for (ResourcePackInfo pack : report.activeResourcePacks()) {
            // Packs reported without a hash, such as those the client failed to read, cannot match
            // and are skipped.
            if (pack.sha256() == null) {
                continue;
            }

            NamedHash match = watchedByHash.get(pack.sha256().toLowerCase(Locale.ROOT));
            if (match != null) {
                flags.add(new SuspicionFlag(pack.id() + " (matches watched entry '" + match.name() + "')"));
            }
        }
        return List.copyOf(flags);
    }
}
