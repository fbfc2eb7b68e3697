// Stand-in for Minecraft's EntityArgument: one player, named in the command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer: the named player among those online. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        // Only the exact name matches. The game also accepts selectors such as @s and UUIDs, and
        // compares names ignoring case.
        return context.getSource().m_81377_().m_6846_().m_11314_().stream()
                .filter(player -> player.m_36316_().getName().equals(playerName))
                .findFirst()
                .orElseThrow(() -> new CommandSyntaxException("No player was found"));
    }

    @Override
    public String parse(String input) {
        return input;
    }
}
