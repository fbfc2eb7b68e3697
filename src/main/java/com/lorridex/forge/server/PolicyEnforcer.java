/*
 * Checks a received report against the current config. When any violation is found, it logs them,
 * hands the player's connection a message naming every violation, and sends the same summary to
 * qualifying staff and to the server object. A report with no violations changes nothing.
 */
package com.lorridex.forge.server;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.common.config.ConfigHolder;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.policy.PolicyEvaluator;
import com.lorridex.common.policy.PolicyViolation;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PolicyEnforcer {
    private PolicyEnforcer() {
    }

    public static void apply(ServerPlayer player, ClientEnvironmentReport report) {
        List<PolicyViolation> violations = PolicyEvaluator.evaluate(report, ConfigHolder.get());
        if (violations.isEmpty()) {
            return;
        }

        // Two violations described as A and B give the summary "A; B", which the player sees as
        // "Disconnected by LorriDex: A; B".
        String summary = violations.stream().map(PolicyViolation::describe).collect(Collectors.joining("; "));
        String playerName = player.m_36316_().getName();
        LorriDexCommon.LOGGER.info("Disconnecting {} for LorriDex policy violation(s): {}", playerName, summary);
        player.f_8906_.m_9942_(Component.m_237113_("Disconnected by LorriDex: " + summary));
        alertStaff(player, playerName, summary);
    }

    private static void alertStaff(ServerPlayer player, String playerName, String summary) {
        // Without a server reference there is no player list to notify, so staff alerts are
        // skipped.
        if (player.m_20194_() == null) {
            return;
        }

        Component message = Component.m_237113_("[LorriDex] " + playerName + " was disconnected: " + summary);
        int permissionLevel = ConfigHolder.get().commandPermissionLevel();
        // Only online players that pass the configured command permission level receive the
        // message.
        player.m_20194_().m_6846_().m_11314_().stream()
                .filter(online -> online.m_20310_(permissionLevel))
                .forEach(online -> online.m_213846_(message));
        // The server object receives the same message as well, separate from the log line written
        // earlier.
        player.m_20194_().m_213846_(message);
    }
}
