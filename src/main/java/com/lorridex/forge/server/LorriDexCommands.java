/*
 * Registers the /rpg staff command tree with Brigadier and implements each subcommand as a static
 * handler. The handlers read per-player client reports from PlayerReportStore, start pack-hash
 * checks through PendingPackHashStore and LorriDexForgeNetwork, and read or rewrite settings
 * through ConfigHolder. Each handler returns 1 when it produced a result and 0 when it sent an
 * error back to the source. The pack commands depend on order: check, ban and suspect only accept
 * a pack id already present in the player's stored report, and the clickable buttons printed by
 * /rpg packs build exactly those follow-up commands. Config subcommands each apply one with-style
 * change through updateConfig.
 */
package com.lorridex.forge.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.lorridex.common.config.ConfigHolder;
import com.lorridex.common.config.NamedHash;
import com.lorridex.common.config.LorriDexConfig;
import com.lorridex.common.model.ClientEnvironmentReport;
import com.lorridex.common.model.ResourcePackInfo;
import com.lorridex.forge.network.LorriDexForgeNetwork;

import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class LorriDexCommands {
    private LorriDexCommands() {
    }

    /**
     * Every subcommand sits behind one permission gate. The required level is read from
     * ConfigHolder inside the predicate rather than captured here, so the check uses whatever
     * level the config holds when the predicate runs, including after /rpg config permission
     * changes it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // For check, ban and suspect, packId is a greedy string and comes last, so it takes the
        // rest of the input and ids containing spaces arrive whole.
        dispatcher.register(Commands.m_82127_("rpg")
                .requires(source -> source.m_6761_(ConfigHolder.get().commandPermissionLevel()))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> showStatus(context.getSource(), EntityArgument.m_91474_(context, "player"))))
                )
                .then(Commands.m_82127_("packs")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> showPacks(context.getSource(), EntityArgument.m_91474_(context, "player"))))
                )
                .then(Commands.m_82127_("list")
                        .executes(context -> listPlayers(context.getSource()))
                )
                .then(Commands.m_82127_("reload")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> reload(context.getSource(), EntityArgument.m_91474_(context, "player"))))
                )
                .then(Commands.m_82127_("check")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("packId", StringArgumentType.greedyString())
                                        .executes(context -> requestPackHash(
                                                context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                StringArgumentType.getString(context, "packId"),
                                                PendingPackHashStore.Action.SHOW))))
                )
                .then(Commands.m_82127_("ban")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("packId", StringArgumentType.greedyString())
                                        .executes(context -> requestPackHash(
                                                context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                StringArgumentType.getString(context, "packId"),
                                                PendingPackHashStore.Action.BAN))))
                )
                .then(Commands.m_82127_("suspect")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("packId", StringArgumentType.greedyString())
                                        .executes(context -> requestPackHash(
                                                context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                StringArgumentType.getString(context, "packId"),
                                                PendingPackHashStore.Action.SUSPECT))))
                )
                .then(configCommand())
        );
    }

    /**
     * Checks three states in priority order. A stored report wins over a pending marker, so a
     * player with both shows the report. Only a pending marker yields the elapsed wait, and
     * otherwise nothing is known.
     */
    private static int showStatus(CommandSourceStack source, ServerPlayer player) {
        var report = PlayerReportStore.report(player.m_20148_());
        if (report.isPresent()) {
            var clientReport = report.get();
            source.m_288197_(() -> Component.m_237113_(
                    "LorriDex: " + player.m_36316_().getName()
                            + " reported " + clientReport.activeResourcePacks().size() + " active packs, "
                            + clientReport.availableResourcePacks().size() + " available packs."
            ), false);
            return 1;
        }

        var pendingSince = PlayerReportStore.pendingSince(player.m_20148_());
        if (pendingSince.isPresent()) {
            // toSeconds truncates, so a request made 12.8 seconds ago shows as 12s.
            var waiting = Duration.between(pendingSince.get(), Instant.now()).toSeconds();
            source.m_81352_(Component.m_237113_(
                    "LorriDex: waiting for " + player.m_36316_().getName() + " report (" + waiting + "s)."
            ));
            return 0;
        }

        source.m_81352_(Component.m_237113_("LorriDex: no report for " + player.m_36316_().getName() + '.'));
        return 0;
    }

    private static int showPacks(CommandSourceStack source, ServerPlayer player) {
        // The name is captured once because packLine embeds it into every button command.
        var playerName = player.m_36316_().getName();
        // The result is withReport's 1 or 0. The lambda only runs when a report exists.
        return withReport(source, player, report -> {
            source.m_288197_(() -> Component.m_237113_(
                    "Active resource packs for " + playerName + " (" + report.activeResourcePacks().size() + "):"
            ), false);
            // Sorting by id keeps the order the same each time the list is printed. Active packs
            // are listed before available ones.
            report.activeResourcePacks().stream()
                    .sorted(Comparator.comparing(ResourcePackInfo::id))
                    .forEach(pack -> source.m_288197_(() -> packLine(pack, playerName), false));

            source.m_288197_(() -> Component.m_237113_(
                    "Available resource packs (" + report.availableResourcePacks().size() + "):"
            ), false);
            report.availableResourcePacks().stream()
                    .sorted(Comparator.comparing(ResourcePackInfo::id))
                    .forEach(pack -> source.m_288197_(() -> packLine(pack, playerName), false));
        });
    }

    /**
     * Shared by check, ban and suspect. The three differ only in the action stored with the
     * pending request.
     */
    private static int requestPackHash(CommandSourceStack source, ServerPlayer player, String packId, PendingPackHashStore.Action action) {
        // The id is validated against the stored report before anything is recorded or sent, so
        // unknown ids cost no network traffic.
        var targetPack = findPackInReport(player, packId);
        if (targetPack.isEmpty()) {
            source.m_81352_(Component.m_237113_(
                    "No known pack '" + packId + "' for " + player.m_36316_().getName() + " - run /rpg packs first."
            ));
            return 0;
        }

        // When request returns false, the message treats it as a check already in flight for this
        // player and pack. Nothing is sent, and the result is 0.
        if (!PendingPackHashStore.request(player.m_20148_(), packId, action, targetPack.get().name())) {
            source.m_81352_(Component.m_237113_(
                    "Already checking '" + targetPack.get().name() + "' for " + player.m_36316_().getName() + " - give it a moment."
            ));
            return 0;
        }

        // The pending entry is recorded before the request goes out, so it already exists by the
        // time any reply could be handled.
        LorriDexForgeNetwork.requestPackHash(player, packId);
        source.m_288197_(() -> Component.m_237113_(
                "Checking '" + targetPack.get().name() + "' for " + player.m_36316_().getName() + "..."
        ), false);
        return 1;
    }

    /**
     * Searches active packs before available ones, so if an id appears in both lists the active
     * entry is returned. Matching uses exact, case-sensitive equals. The result is empty when
     * there is no report or no match.
     */
    private static Optional<ResourcePackInfo> findPackInReport(ServerPlayer player, String packId) {
        return PlayerReportStore.report(player.m_20148_()).flatMap(report ->
                Stream.concat(
                                report.activeResourcePacks().stream(),
                                report.availableResourcePacks().stream()
                        )
                        .filter(pack -> pack.id().equals(packId))
                        .findFirst()
        );
    }

    /**
     * Reports every online player's state and returns 1 even when nobody is online, because an
     * empty server is not an error.
     */
    private static int listPlayers(CommandSourceStack source) {
        var players = source.m_81377_().m_6846_().m_11314_();
        if (players.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("LorriDex: no players online."), false);
            return 1;
        }

        // Names are compared with natural String order, which is case-sensitive, so "Zed" sorts
        // before "amy".
        players.stream()
                .sorted(Comparator.comparing(player -> player.m_36316_().getName()))
                .forEach(player -> source.m_288197_(() -> Component.m_237113_(
                        "- " + player.m_36316_().getName() + ": " + describeState(player)
                ), false));
        return 1;
    }

    /**
     * Uses the same precedence as showStatus: a stored report first, then a pending marker, then
     * "no report".
     */
    private static String describeState(ServerPlayer player) {
        var report = PlayerReportStore.report(player.m_20148_());
        if (report.isPresent()) {
            return "reported (" + report.get().activeResourcePacks().size() + " active packs)";
        }

        return PlayerReportStore.pendingSince(player.m_20148_()).isPresent() ? "pending" : "no report";
    }

    /**
     * Marks the player pending before asking the client for a new report, so status and list show
     * the wait while the reply is outstanding. It returns 1 once the request is sent, whether or
     * not a reply ever arrives.
     */
    private static int reload(CommandSourceStack source, ServerPlayer player) {
        PlayerReportStore.markPending(player.m_20148_());
        LorriDexForgeNetwork.requestReport(player);
        source.m_288197_(() -> Component.m_237113_(
                "Requested a fresh LorriDex report from " + player.m_36316_().getName() + '.'
        ), false);
        return 1;
    }

    /**
     * Centralises the "no report" error so that handlers passed in as consumers only deal with a
     * present report.
     */
    private static int withReport(CommandSourceStack source, ServerPlayer player, ReportConsumer consumer) {
        var report = PlayerReportStore.report(player.m_20148_());
        if (report.isEmpty()) {
            source.m_81352_(Component.m_237113_(
                    "No LorriDex report is available for " + player.m_36316_().getName() + '.'
            ));
            return 0;
        }

        consumer.accept(report.get());
        return 1;
    }

    /**
     * Builds one pack line for {@code /rpg packs}: the pack's id and name, followed by
     * clickable [Check]/[Ban]/[Suspect] buttons that re-run the matching command with
     * this pack's id.
     */
    private static MutableComponent packLine(ResourcePackInfo pack, String playerName) {
        // The raw id is shown in the visible text, while the sanitized id is used in the click
        // commands.
        var line = Component.m_237113_("- " + pack.id() + " | " + pack.name() + ' ');
        // For example, an id "a\nb" is shown as is but goes into the commands as "a b".
        var safeId = sanitizeForCommand(pack.id());

        // The player name goes in unquoted before the id. Because packId is greedy, everything
        // after the player argument is taken as the id.
        line.m_7220_(commandButton("[Check]", ChatFormatting.AQUA, "/rpg check " + playerName + ' ' + safeId,
                "See what this pack is, without banning it"));
        line.m_7220_(Component.m_237113_(" "));
        line.m_7220_(commandButton("[Ban]", ChatFormatting.RED, "/rpg ban " + playerName + ' ' + safeId,
                "Ban '" + pack.name() + "' - anyone using it gets disconnected"));
        line.m_7220_(Component.m_237113_(" "));
        line.m_7220_(commandButton("[Suspect]", ChatFormatting.YELLOW, "/rpg suspect " + playerName + ' ' + safeId,
                "Watch '" + pack.name() + "' - staff get alerted, nobody is kicked"));
        return line;
    }

    /**
     * Pack ids end up inside a {@code RUN_COMMAND} click event, so any line breaks in
     * them are collapsed into a single space.
     */
    private static String sanitizeForCommand(String value) {
        // Runs of mixed CR and LF become a single space, so "x\r\n\ny" becomes "x y".
        return value.replaceAll("[\\r\\n]+", " ");
    }

    /**
     * Produces a coloured label. Clicking it runs the command as the player who clicks, so that
     * player still needs the /rpg permission, and hovering shows hoverText.
     */
    private static MutableComponent commandButton(String label, ChatFormatting color, String command, String hoverText) {
        return Component.m_237113_(label).m_130938_(style -> style
                .m_131140_(color)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(hoverText))));
    }

    /**
     * Each setter reads its argument inside executes and passes a one-step change to updateConfig.
     * IntegerArgumentType.integer(0, 4) rejects out-of-range levels at parse time.
     * StringArgumentType.word limits a hash to a single token without spaces.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> configCommand() {
        return Commands.m_82127_("config")
                .then(Commands.m_82127_("show")
                        .executes(context -> showConfig(context.getSource())))
                .then(Commands.m_82127_("require")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> updateConfig(context.getSource(), config ->
                                        config.withRequireModEnabled(BoolArgumentType.getBool(context, "enabled"))))))
                .then(Commands.m_82127_("banning")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> updateConfig(context.getSource(), config ->
                                        config.withEnforcementEnabled(BoolArgumentType.getBool(context, "enabled"))))))
                .then(Commands.m_82127_("watching")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> updateConfig(context.getSource(), config ->
                                        config.withSuspicionAlertsEnabled(BoolArgumentType.getBool(context, "enabled"))))))
                .then(Commands.m_82127_("permission")
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 4))
                                .executes(context -> updateConfig(context.getSource(), config ->
                                        config.withCommandPermissionLevel(IntegerArgumentType.getInteger(context, "level"))))))
                .then(Commands.m_82127_("banned")
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("hash", StringArgumentType.word())
                                        .executes(context -> updateConfig(context.getSource(), config ->
                                                config.withBannedPackRemoved(StringArgumentType.getString(context, "hash")))))))
                .then(Commands.m_82127_("suspected")
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("hash", StringArgumentType.word())
                                        .executes(context -> updateConfig(context.getSource(), config ->
                                                config.withSuspiciousPackRemoved(StringArgumentType.getString(context, "hash")))))))
                .then(Commands.m_82127_("reload")
                        .executes(context -> reloadConfig(context.getSource())));
    }

    /**
     * ConfigHolder.reload returns empty when the file can't be loaded, and the message tells staff
     * the running config is unchanged. On success the summary includes the sizes of the banned and
     * suspected lists, which updateConfig's summary omits.
     */
    private static int reloadConfig(CommandSourceStack source) {
        var config = ConfigHolder.reload();
        if (config.isEmpty()) {
            source.m_81352_(Component.m_237113_(
                    "LorriDex: couldn't reload lorridex.json - make sure it's still valid JSON. Nothing was changed."
            ));
            return 0;
        }

        var updated = config.get();
        source.m_288197_(() -> Component.m_237113_("LorriDex: reloaded settings from lorridex.json."), false);
        source.m_288197_(() -> Component.m_237113_(
                "- require=" + updated.requireModEnabled()
                        + " banning=" + updated.enforcementEnabled()
                        + " watching=" + updated.suspicionAlertsEnabled()
                        + " permission=" + updated.commandPermissionLevel()
                        + " banned=" + updated.bannedPacks().size()
                        + " suspected=" + updated.suspiciousPacks().size()
        ), false);
        return 1;
    }

    private static int showConfig(CommandSourceStack source) {
        // The config is read once into a local, so every line below describes the same snapshot
        // even if another update lands while output is being built.
        var config = ConfigHolder.get();
        source.m_288197_(() -> Component.m_237113_("LorriDex config:"), false);
        source.m_288197_(() -> Component.m_237113_("- require: " + config.requireModEnabled() + " (players without the mod can't join at all)"), false);
        source.m_288197_(() -> Component.m_237113_("- banning: " + config.enforcementEnabled() + " (kick anyone using a banned pack)"), false);
        source.m_288197_(() -> Component.m_237113_("- watching: " + config.suspicionAlertsEnabled() + " (tell staff when someone uses a suspected pack)"), false);
        source.m_288197_(() -> Component.m_237113_("- permission: " + config.commandPermissionLevel()), false);
        source.m_288197_(() -> Component.m_237113_("- banned packs (" + config.bannedPacks().size() + "):"), false);
        // Each entry gets a [Remove] button that runs the matching remove subcommand.
        config.bannedPacks().forEach(entry -> source.m_288197_(() -> namedHashLine(entry, "banned"), false));
        source.m_288197_(() -> Component.m_237113_("- suspected packs (" + config.suspiciousPacks().size() + "):"), false);
        config.suspiciousPacks().forEach(entry -> source.m_288197_(() -> namedHashLine(entry, "suspected"), false));
        source.m_288197_(() -> Component.m_237113_("- everything above can also be hand-edited in lorridex.json (see lorridex-config-help.txt) - run /rpg config reload to apply changes without restarting."), false);
        return 1;
    }

    /**
     * listName doubles as the subcommand literal, so it must be "banned" or "suspected" for the
     * button to form a valid command. For example, a banned entry with hash abc produces "/rpg
     * config banned remove abc".
     */
    private static MutableComponent namedHashLine(NamedHash entry, String listName) {
        var line = Component.m_237113_("  - " + entry.name() + ' ');
        line.m_7220_(commandButton("[Remove]", ChatFormatting.GRAY, "/rpg config " + listName + " remove " + entry.hash(),
                "Remove '" + entry.name() + "' from the " + listName + " list"));
        return line;
    }

    /**
     * ConfigHolder.update applies the mutator and returns the resulting config, which is echoed
     * back. It always returns 1. The summary lists only the flags and the permission level.
     */
    private static int updateConfig(CommandSourceStack source, UnaryOperator<LorriDexConfig> mutator) {
        var updated = ConfigHolder.update(mutator);
        source.m_288197_(() -> Component.m_237113_("LorriDex config updated and saved."), false);
        source.m_288197_(() -> Component.m_237113_(
                "- require=" + updated.requireModEnabled()
                        + " banning=" + updated.enforcementEnabled()
                        + " watching=" + updated.suspicionAlertsEnabled()
                        + " permission=" + updated.commandPermissionLevel()
        ), false);
        return 1;
    }

    /**
     * Lets withReport hand the present report to a handler lambda without exposing the Optional.
     */
    @FunctionalInterface
    private interface ReportConsumer {
        void accept(ClientEnvironmentReport report);
    }
}
