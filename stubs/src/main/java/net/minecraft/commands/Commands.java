// Stand-in for Minecraft's Commands (host code that cannot be had here).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.world.entity.Entity;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;
import org.slf4j.Logger;

/** The server's command tree and the path that runs a typed command and reports its errors. */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        registerBuiltIns();
    }

    /** The host's own commands the mod relies on: /kill [targets], /gamerule <rule> [value], and /stop for the console. */
    private void registerBuiltIns() {
        // This stub registers only these three commands, unlike Minecraft's full set.
        dispatcher.register(m_82127_("kill")
            .requires(source -> source.m_6761_(2))
            .executes(context -> kill(context.getSource(), List.of(context.getSource().getEntityOrException())))
            .then(m_82129_("targets", EntityArgument.entities())
                .executes(context -> kill(context.getSource(), EntityArgument.getEntities(context, "targets")))));
        LiteralArgumentBuilder<CommandSourceStack> gamerule = m_82127_("gamerule").requires(source -> source.m_6761_(2));
        for (Map.Entry<GameRules.Key<?>, GameRules.Type<?>> rule : GameRules.registeredRules().entrySet()) {
            gamerule.then(m_82127_(rule.getKey().getId())
                .executes(context -> gameRule(context, rule.getKey(), false))
                .then(m_82129_("value", rule.getValue().argument())
                    .executes(context -> gameRule(context, rule.getKey(), true))));
        }
        dispatcher.register(gamerule);
        dispatcher.register(m_82127_("stop")
            .requires(source -> source.m_6761_(4))
            .executes(context -> {
                context.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), true);
                context.getSource().m_81377_().halt();
                return 1;
            }));
    }

    private static int gameRule(CommandContext<CommandSourceStack> context, GameRules.Key<?> key, boolean set) {
        GameRules.Value<?> value = context.getSource().m_81377_().getGameRules().m_46170_(key);
        if (set) {
            value.setFromArgument(context, "value");
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.getId()
            + (set ? " is now set to: " : " is currently set to: ") + value.serialize()), set);
        return 1;
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity target : targets) {
            target.m_6074_();
        }
        if (targets.size() == 1) {
            Component name = targets.iterator().next().m_5446_();
            // This stub uses literal text, where Minecraft uses translatable messages.
            source.m_288197_(() -> Component.m_237113_("Killed ").m_7220_(name), true);
        } else {
            source.m_288197_(() -> Component.m_237113_("Killed " + targets.size() + " entities"), true);
        }
        return targets.size();
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line (a leading '/' is dropped); returns its result, or 0 after reporting a failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(line, source), line);
    }

    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component component
                ? component : Component.m_237113_(e.getRawMessage().getString()));
            String context = e.getContext();
            if (context != null) {
                // This stub sends Brigadier's context as plain text; Minecraft builds it with the
                // failing part underlined in red and a click that refills the command.
                source.sendFailure(Component.m_237113_(context));
            }
            return 0;
        } catch (Exception e) {
            // This stub always logs the exception; Minecraft logs it only when debug logging is on
            // and shows the message as hover text on a translated failure line.
            LOGGER.error("Command exception: /{}", command, e);
            source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: "
                + (e.getMessage() == null ? e.getClass().getName() : e.getMessage())));
            return 0;
        }
    }
}
