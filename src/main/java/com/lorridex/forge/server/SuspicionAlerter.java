/*
 * Turns a newly received client report into staff alerts. SuspicionEvaluator's flags for the
 * current report are compared with its flags for the previous report, and only flags not raised
 * before are logged and sent to online players at or above the command permission level.
 */
package com.lorridex.forge.server;

import com.lorridex.common.LorriDexCommon;
import com.lorridex.common.config.ConfigHolder;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.policy.SuspicionEvaluator;
import com.lorridex.common.policy.SuspicionFlag;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SuspicionAlerter {
    private SuspicionAlerter() {
    }

    /**
     * Evaluates {@code current} against the configured rules, and alerts staff only
     * about suspicions that are *new* since {@code previous}.
     */
    public static void apply(ServerPlayer player, ClientEnvironmentReport previous, ClientEnvironmentReport current) {
        // The current report is evaluated first. If it has no flags there is nothing to alert
        // about, and the previous report is never evaluated.
        var currentFlags = SuspicionEvaluator.evaluate(current, ConfigHolder.get());
        if (currentFlags.isEmpty()) {
            return;
        }

        // A null previous report is treated as having no flags, so every current flag counts as
        // new.
        var prevFlags = previous == null ? List.<SuspicionFlag>of() : SuspicionEvaluator.evaluate(previous, ConfigHolder.get());
        // Newness is decided with List.contains, so it depends on SuspicionFlag's equals.
        var newFlags = currentFlags.stream().filter(flag -> !prevFlags.contains(flag)).toList();
        if (newFlags.isEmpty()) {
            return;
        }

        var summary = newFlags.stream().map(SuspicionFlag::describe).collect(Collectors.joining("; "));
        var playerName = player.m_36316_().getName();
        // Logged before the server check, so the alert is recorded even when no server is
        // available to message.
        LorriDexCommon.LOGGER.info("LorriDex suspicion alert for {}: {}", playerName, summary);

        var server = player.m_20194_();
        if (server == null) {
            return;
        }

        var alert = Component.m_237113_("[LorriDex] " + playerName + " looks suspicious: " + summary);
        // Uses the same level as the /rpg commands, so anyone allowed to run them receives these
        // alerts.
        var requiredPermission = ConfigHolder.get().commandPermissionLevel();
        server.m_6846_().m_11314_().stream()
                .filter(online -> online.m_20310_(requiredPermission))
                .forEach(online -> online.m_213846_(alert));
    }
}
