/*
 * Registers the operator command tree rooted at "vskillmkill97", which forces a boss skill on a
 * target, clears or summons bosses, reads and edits Killmkill97Config, and sets a boss's health or
 * position. Config handlers write through a Killmkill97Config setter and then echo the getter's
 * value. Boss actions go through Killmkill97LifecycleGuard, whose boolean result decides between a
 * feedback message and a thrown command exception. A boss is either named by an entity argument or
 * found through Killmkill97Watchdog as the nearest one. The nested SkillDefinition enum maps a
 * grade plus a typed skill name or alias to the skill id and translation key used by the skill
 * subcommand.
 */
package com.welsavex.vskillmkill97.command;

import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.Killmkill97LifecycleGuard;
import com.welsavex.vskillmkill97.entity.Killmkill97Watchdog;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class VsKillmkill97Commands {
    /**
     * The same four grades that normalizeGrade accepts and that SkillDefinition uses, so adding a
     * grade means changing all three places together.
     */
    private static final List<String> GRADE_SUGGESTIONS = List.of("basic", "strong", "secret", "ultimate");

    /**
     * Receives the grade exactly as typed, not the normalized form, so the error echoes the user's
     * own input.
     */
    private static final DynamicCommandExceptionType INVALID_GRADE = new DynamicCommandExceptionType(grade ->
        Component.m_237110_("commands.vskillmkill97.skill.invalid_grade", grade)
    );

    /**
     * The factory receives (grade, skill) but passes them to the translation as skill first and
     * grade second, so the language file's placeholders must follow that order.
     */
    private static final Dynamic2CommandExceptionType INVALID_SKILL = new Dynamic2CommandExceptionType((grade, skill) ->
        Component.m_237110_("commands.vskillmkill97.skill.invalid_skill", skill, grade)
    );

    /**
     * Used by the skill subcommand when no boss is found near the chosen target, while
     * NO_NEARBY_BOSS is used when no boss is found near the command source.
     */
    private static final SimpleCommandExceptionType NO_BOSS = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.skill.no_boss")
    );

    private static final SimpleCommandExceptionType NO_NEARBY_BOSS = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.boss.no_nearby")
    );

    private static final SimpleCommandExceptionType INVALID_TARGET = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.skill.invalid_target")
    );

    private static final SimpleCommandExceptionType NON_LIVING_TARGET = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.skill.non_living_target")
    );

    /**
     * Shared by getSelectedBoss, when the selected entity is not a boss, and by setBossHealth,
     * when the guard refuses the change, even though its key sits under "tp".
     */
    private static final SimpleCommandExceptionType INVALID_BOSS = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.tp.invalid_boss")
    );

    private static final SimpleCommandExceptionType INVALID_TELEPORT_POSITION = new SimpleCommandExceptionType(
        Component.m_237115_("commands.vskillmkill97.tp.invalid_position")
    );

    /**
     * Unlike the other errors, this one builds literal text instead of using a translation key.
     */
    private static final DynamicCommandExceptionType INVALID_COOLDOWN = new DynamicCommandExceptionType(id ->
        Component.m_237113_("Unknown skill cooldown: " + id)
    );

    /**
     * Static holder only; nothing creates instances.
     */
    private VsKillmkill97Commands() {
    }

    public static void register(RegisterCommandsEvent event) {
        // The whole tree sits behind one requires(...) check on the root literal, so every
        // subcommand inherits it.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // "warning" appears both at the root and under "config", and both routes reach showConfig
        // and setSecurityWarning. Each bare config literal shows the full config; adding its value
        // sets it. Double values have a lower bound of 0.0 and no upper bound. Health is bounded
        // to 0 through 1024, and "cooldown" requires a skill name before anything runs.
        dispatcher.register(Commands.m_82127_("vskillmkill97")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("skill")
                .then(Commands.m_82129_("grade", StringArgumentType.word())
                    .suggests(VsKillmkill97Commands::suggestGrades)
                    .then(Commands.m_82129_("skill", StringArgumentType.word())
                        .suggests(VsKillmkill97Commands::suggestSkills)
                        .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                            .executes(VsKillmkill97Commands::forceSkill)))))
            .then(Commands.m_82127_("clear")
                .executes(VsKillmkill97Commands::clearBosses))
            .then(Commands.m_82127_("summon")
                .executes(context -> summonBoss(context, false))
                .then(Commands.m_82127_("ritual")
                    .executes(context -> summonBoss(context, true))))
            .then(Commands.m_82127_("warning")
                .executes(VsKillmkill97Commands::showConfig)
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                    .executes(VsKillmkill97Commands::setSecurityWarning)))
            .then(Commands.m_82127_("config")
                .executes(VsKillmkill97Commands::showConfig)
                .then(Commands.m_82127_("orbit_speed")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setOrbitSpeed)))
                .then(Commands.m_82127_("orbit_above_target")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(VsKillmkill97Commands::setOrbitAboveTarget)))
                .then(Commands.m_82127_("damage_multiplier")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setDamageMultiplier)))
                .then(Commands.m_82127_("damage_reduction")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setDamageReductionMultiplier)))
                .then(Commands.m_82127_("damage_cap")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setDamageCap)))
                .then(Commands.m_82127_("flat_damage_reduction")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setFlatDamageReduction)))
                .then(Commands.m_82127_("duplicate_damage_multiplier")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(VsKillmkill97Commands::setDuplicateDamageMultiplier)))
                .then(Commands.m_82127_("brutal_space_slash_fallback")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(VsKillmkill97Commands::setBrutalSpaceSlashFallback)))
                .then(Commands.m_82127_("warning")
                    .executes(VsKillmkill97Commands::showConfig)
                    .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(VsKillmkill97Commands::setSecurityWarning)))
                .then(Commands.m_82127_("cooldown")
                    .then(Commands.m_82129_("skill", StringArgumentType.word())
                        .suggests(VsKillmkill97Commands::suggestCooldowns)
                        .executes(VsKillmkill97Commands::showCooldown)
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(0))
                            .executes(VsKillmkill97Commands::setCooldown))))
            )
            .then(Commands.m_82127_("health")
                .then(Commands.m_82129_("health", FloatArgumentType.floatArg(0.0F, 1024.0F))
                    .executes(VsKillmkill97Commands::setNearestBossHealth)
                    .then(Commands.m_82129_("boss", EntityArgument.m_91449_())
                        .executes(VsKillmkill97Commands::setSelectedBossHealth))))
            .then(Commands.m_82127_("tp")
                .then(Commands.m_82129_("location", Vec3Argument.m_120841_())
                    .executes(VsKillmkill97Commands::teleportNearestBoss)
                    .then(Commands.m_82129_("boss", EntityArgument.m_91449_())
                        .executes(VsKillmkill97Commands::teleportSelectedBoss))))
        );
    }

    /**
     * Sends two messages. The first formats every scalar setting with Locale.ROOT, so decimals use
     * a dot whatever the server locale. Numbers get four places, so an orbit speed of 0.5 prints
     * as 0.5000. The second lists the cooldown ids and a usage hint.
     */
    private static int showConfig(CommandContext<CommandSourceStack> context) {
        context.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
            "키림 config | orbit_speed=%.4f | orbit_above_target=%s | damage_multiplier=%.4f | damage_reduction=%.4f | " +
                "damage_cap=%.4f | flat_damage_reduction=%.4f | duplicate_damage_multiplier=%.4f | brutal_space_slash_fallback=%s | warning=%s",
            Killmkill97Config.targetOrbitSpeed(),
            Killmkill97Config.orbitAboveTarget(),
            Killmkill97Config.bossDamageMultiplier(),
            Killmkill97Config.damageReductionMultiplier(),
            Killmkill97Config.damageCap(),
            Killmkill97Config.flatDamageReduction(),
            Killmkill97Config.duplicateDamageMultiplier(),
            Killmkill97Config.brutalSpaceSlashFallback(),
            Killmkill97Config.securityWarningEnabled())), false);
        // Cooldown values are not printed here, only their ids; /vskillmkill97 config cooldown
        // <skill> shows a single value.
        context.getSource().m_288197_(() -> Component.m_237113_(
            "Cooldowns: " + String.join(", ", Killmkill97Config.cooldownIds())
                + " (use /vskillmkill97 config cooldown <skill> [ticks])"), false);
        return 1;
    }

    /**
     * Each setter follows the same steps: read the argument, write the config, and report the
     * getter's value rather than the input, so the message shows what the config holds after the
     * write.
     */
    private static int setOrbitSpeed(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setTargetOrbitSpeed(value);
        return reportConfigChanged(context, "orbit_speed", Killmkill97Config.targetOrbitSpeed());
    }

    private static int setOrbitAboveTarget(CommandContext<CommandSourceStack> context) {
        boolean value = BoolArgumentType.getBool(context, "value");
        Killmkill97Config.setOrbitAboveTarget(value);
        return reportConfigChanged(context, "orbit_above_target", Killmkill97Config.orbitAboveTarget());
    }

    private static int setDamageMultiplier(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setBossDamageMultiplier(value);
        return reportConfigChanged(context, "damage_multiplier", Killmkill97Config.bossDamageMultiplier());
    }

    private static int setDamageReductionMultiplier(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setDamageReductionMultiplier(value);
        return reportConfigChanged(context, "damage_reduction", Killmkill97Config.damageReductionMultiplier());
    }

    private static int setDamageCap(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setDamageCap(value);
        return reportConfigChanged(context, "damage_cap", Killmkill97Config.damageCap());
    }

    private static int setFlatDamageReduction(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setFlatDamageReduction(value);
        return reportConfigChanged(context, "flat_damage_reduction", Killmkill97Config.flatDamageReduction());
    }

    private static int setDuplicateDamageMultiplier(CommandContext<CommandSourceStack> context) {
        double value = DoubleArgumentType.getDouble(context, "value");
        Killmkill97Config.setDuplicateDamageMultiplier(value);
        return reportConfigChanged(context, "duplicate_damage_multiplier", Killmkill97Config.duplicateDamageMultiplier());
    }

    private static int setBrutalSpaceSlashFallback(CommandContext<CommandSourceStack> context) {
        boolean value = BoolArgumentType.getBool(context, "value");
        Killmkill97Config.setBrutalSpaceSlashFallback(value);
        return reportConfigChanged(context, "brutal_space_slash_fallback", Killmkill97Config.brutalSpaceSlashFallback());
    }

    /**
     * Reached from both the root "warning value" and "config warning value" paths.
     */
    private static int setSecurityWarning(CommandContext<CommandSourceStack> context) {
        boolean value = BoolArgumentType.getBool(context, "value");
        Killmkill97Config.setSecurityWarningEnabled(value);
        return reportConfigChanged(context, "warning", Killmkill97Config.securityWarningEnabled());
    }

    /**
     * getCooldown throws for an unknown id before anything is printed. Otherwise the current tick
     * count is read back from the config.
     */
    private static int showCooldown(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Killmkill97Config.SkillCooldown skill = getCooldown(context);
        context.getSource().m_288197_(() -> Component.m_237113_(
            "키림 cooldown " + skill.id() + " = " + Killmkill97Config.cooldown(skill) + " ticks"), false);
        return 1;
    }

    /**
     * The integer(0) argument already rejects negative tick counts. The reported key is
     * "cooldown." followed by the skill id, which keeps it distinct from the scalar setting names.
     */
    private static int setCooldown(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Killmkill97Config.SkillCooldown skill = getCooldown(context);
        int ticks = IntegerArgumentType.getInteger(context, "ticks");
        Killmkill97Config.setCooldown(skill, ticks);
        return reportConfigChanged(context, "cooldown." + skill.id(), Killmkill97Config.cooldown(skill));
    }

    /**
     * findCooldown yields an Optional. An empty result becomes INVALID_COOLDOWN carrying the raw
     * typed id.
     */
    private static Killmkill97Config.SkillCooldown getCooldown(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "skill");
        return Killmkill97Config.findCooldown(id).orElseThrow(() -> INVALID_COOLDOWN.create(id));
    }

    /**
     * The value is typed Object so booleans, doubles and ints all share this method through string
     * concatenation. Unlike showConfig, it applies no fixed formatting, so a double such as 1.5
     * prints as "1.5". It always returns 1.
     */
    private static int reportConfigChanged(CommandContext<CommandSourceStack> context, String key, Object value) {
        context.getSource().m_288197_(() -> Component.m_237113_("키림 config saved: " + key + " = " + value), true);
        return 1;
    }

    /**
     * Checks run in this order: grade, skill within that grade, a living entity, a valid command
     * target, a boss near the target, and then the guard's acceptance. Each failure throws before
     * the next check, so no skill is attempted until all have passed.
     */
    private static int forceSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String enteredGrade = StringArgumentType.getString(context, "grade");
        // Case is ignored, so "Strong" becomes "strong". Anything outside the four grades gives
        // null.
        String grade = normalizeGrade(enteredGrade);
        if (grade == null) {
            throw INVALID_GRADE.create(enteredGrade);
        }

        String enteredSkill = StringArgumentType.getString(context, "skill");
        // The lookup searches only inside the normalized grade. For example, "strong laser" fails
        // with INVALID_SKILL because "laser" belongs to basic, and strong only has diagonal_laser
        // and sky_laser.
        SkillDefinition skill = SkillDefinition.resolve(grade, enteredSkill);
        if (skill == null) {
            throw INVALID_SKILL.create(enteredGrade, enteredSkill);
        }

        Entity selectedEntity = EntityArgument.m_91452_(context, "entity");
        if (!(selectedEntity instanceof LivingEntity target)) {
            throw NON_LIVING_TARGET.create();
        }
        if (!Killmkill97Entity.isValidCommandTarget(target)) {
            throw INVALID_TARGET.create();
        }
        // The boss is the one nearest the target entity, not the one nearest the player running
        // the command.
        Killmkill97Entity boss = Killmkill97Watchdog.findNearest(target);
        if (boss == null) {
            throw NO_BOSS.create();
        }
        // A refusal from the guard is reported as INVALID_TARGET, the same error as the earlier
        // target check.
        if (!Killmkill97LifecycleGuard.forceSkillFromCommand(boss, skill.id, target)) {
            throw INVALID_TARGET.create();
        }

        // The success message uses the skill's translation key and the target's display name. It
        // is built lazily inside the supplier.
        context.getSource().m_288197_(() -> Component.m_237110_(
            "commands.vskillmkill97.skill.success", Component.m_237115_(skill.translationKey), target.m_5446_()), true);
        return 1;
    }

    /**
     * The count of removed bosses becomes the command result, but at least 1. For example, 0
     * removed returns 1 and 3 removed returns 3, so an empty clear still counts as success.
     */
    private static int clearBosses(CommandContext<CommandSourceStack> context) {
        int removed = Killmkill97Watchdog.clearAll(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237110_(
            "commands.vskillmkill97.clear.success", removed), true);
        return removed > 0 ? removed : 1;
    }

    /**
     * Creates the boss entity, lets the guard prepare it, places it at the source position with
     * zero rotation, optionally starts the ritual, and then adds it to the level. Failure returns
     * 0 without a message or exception.
     */
    private static int summonBoss(CommandContext<CommandSourceStack> context, boolean ritual) {
        ServerLevel level = context.getSource().m_81372_();
        Vec3 position = context.getSource().m_81371_();
        Killmkill97Entity boss = ModEntities.WELSAVEX.get().m_20615_(level);
        // If creation yields null or prepareSpawn refuses, the method returns before positioning.
        // No cancelPreparedSpawn is called on this path.
        if (boss == null || !Killmkill97LifecycleGuard.prepareSpawn(boss)) {
            return 0;
        }

        // Position and ritual state are set before the entity is added, so it enters the level
        // already placed and, for "summon ritual", already in its ritual.
        boss.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0.0F, 0.0F);
        if (ritual) {
            boss.beginSummoningRitual();
        }

        if (level.m_7967_(boss)) {
            context.getSource().m_288197_(() -> Component.m_237113_(
                ritual ? "키림 소환 의식을 시작함." : "키림을 즉시 소환함."), true);
            return 1;
        }
        // Reached only when the level rejected the entity after prepareSpawn succeeded, so the
        // guard is told to undo that preparation.
        Killmkill97LifecycleGuard.cancelPreparedSpawn(boss);
        return 0;
    }

    /**
     * Targets the boss nearest the command source; findNearestBoss throws if there is none.
     */
    private static int setNearestBossHealth(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return setBossHealth(context, findNearestBoss(context));
    }

    /**
     * Targets the boss given by the "boss" entity argument; any non-boss entity throws
     * INVALID_BOSS.
     */
    private static int setSelectedBossHealth(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return setBossHealth(context, getSelectedBoss(context));
    }

    /**
     * The argument bounds guarantee 0 to 1024 before the guard is asked. A refusal throws
     * INVALID_BOSS. The echoed health uses formatCoordinate, so 512 prints as "512.00".
     */
    private static int setBossHealth(CommandContext<CommandSourceStack> context, Killmkill97Entity boss) throws CommandSyntaxException {
        float health = FloatArgumentType.getFloat(context, "health");
        if (!Killmkill97LifecycleGuard.setHealthFromCommand(boss, health)) {
            throw INVALID_BOSS.create();
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
            "commands.vskillmkill97.health.success", boss.m_5446_(), formatCoordinate(health)), true);
        return 1;
    }

    private static int teleportNearestBoss(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return teleportBoss(context, findNearestBoss(context));
    }

    private static int teleportSelectedBoss(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return teleportBoss(context, getSelectedBoss(context));
    }

    /**
     * The destination is resolved from the location argument relative to the command source. A
     * refusal from the guard throws INVALID_TELEPORT_POSITION. Each coordinate is echoed to two
     * decimals, so x = 10.456 prints as "10.46".
     */
    private static int teleportBoss(CommandContext<CommandSourceStack> context, Killmkill97Entity boss) throws CommandSyntaxException {
        Vec3 destination = Vec3Argument.m_120844_(context, "location");
        if (!Killmkill97LifecycleGuard.teleportFromCommand(boss, destination)) {
            throw INVALID_TELEPORT_POSITION.create();
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
            "commands.vskillmkill97.tp.success",
            boss.m_5446_(),
            formatCoordinate(destination.f_82479_),
            formatCoordinate(destination.f_82480_),
            formatCoordinate(destination.f_82481_)), true);
        return 1;
    }

    /**
     * Any selected entity that is not a Killmkill97Entity, such as a player, raises INVALID_BOSS.
     */
    private static Killmkill97Entity getSelectedBoss(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity selectedEntity = EntityArgument.m_91452_(context, "boss");
        if (!(selectedEntity instanceof Killmkill97Entity boss)) {
            throw INVALID_BOSS.create();
        }
        return boss;
    }

    /**
     * Searches from the command source's level and position. A null result becomes NO_NEARBY_BOSS.
     */
    private static Killmkill97Entity findNearestBoss(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Killmkill97Entity boss = Killmkill97Watchdog.findNearest(context.getSource().m_81372_(), context.getSource().m_81371_());
        if (boss == null) {
            throw NO_NEARBY_BOSS.create();
        }
        return boss;
    }

    /**
     * Two-decimal formatting with Locale.ROOT, used for both teleport coordinates and health
     * values.
     */
    private static String formatCoordinate(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static CompletableFuture<Suggestions> suggestGrades(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82970_(GRADE_SUGGESTIONS, builder);
    }

    /**
     * Normalizes the grade already typed. An unknown grade gives null and so an empty suggestion
     * list. For "basic" it offers dash, laser, falling_block and fallingblock.
     */
    private static CompletableFuture<Suggestions> suggestSkills(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        String grade = normalizeGrade(StringArgumentType.getString(context, "grade"));
        List<String> suggestions = SkillDefinition.suggestionsFor(grade);
        return SharedSuggestionProvider.m_82970_(suggestions, builder);
    }

    private static CompletableFuture<Suggestions> suggestCooldowns(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82970_(Killmkill97Config.cooldownIds(), builder);
    }

    /**
     * Maps any casing of the four grades to its lower-case form and everything else to null;
     * callers treat null as an invalid grade.
     */
    private static String normalizeGrade(String input) {
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "basic" -> "basic";
            case "strong" -> "strong";
            case "secret" -> "secret";
            case "ultimate" -> "ultimate";
            default -> null;
        };
    }

    /**
     * Each constant holds its grade, the id passed to
     * Killmkill97LifecycleGuard.forceSkillFromCommand, the translation key for the success
     * message, and zero or more aliases. Declaration order sets suggestion order, and resolve
     * returns the first match.
     */
    private enum SkillDefinition {
        DASH("basic", "dash", "skill.vskillmkill97.dash"),
        LASER("basic", "laser", "skill.vskillmkill97.laser"),
        FALLING_BLOCK("basic", "falling_block", "skill.vskillmkill97.falling_block", "fallingblock"),

        DIAGONAL_LASER("strong", "diagonal_laser", "skill.vskillmkill97.diagonal_laser", "diagonallaser"),
        EXPLOSION("strong", "explosion", "skill.vskillmkill97.explosion"),
        BOMBARDMENT("strong", "bombardment", "skill.vskillmkill97.bombardment"),
        SKY_LASER("strong", "sky_laser", "skill.vskillmkill97.sky_laser", "skylaser"),
        TARGET_LOCK("strong", "target_lock", "skill.vskillmkill97.target_lock", "targetlock", "lock"),
        FORBIDDEN_ZONE("strong", "forbidden_zone", "skill.vskillmkill97.forbidden_zone", "forbiddenzone"),
        GROUND_SLAM("strong", "ground_slam", "skill.vskillmkill97.ground_slam", "groundslam"),

        BUFFALO("secret", "buffalo", "skill.vskillmkill97.buffalo"),
        CONTINUOUS_GROUND_SLAM("secret", "continuous_ground_slam", "skill.vskillmkill97.continuous_ground_slam", "continuousgroundslam"),
        LASER_BARRAGE("secret", "laser_barrage", "skill.vskillmkill97.laser_barrage", "laserbarrage"),
        GUARDIAN_WITHER("secret", "guardian_wither", "skill.vskillmkill97.guardian_wither", "guardianwither"),
        BLOCK_REBELLION("secret", "block_rebellion", "skill.vskillmkill97.block_rebellion", "blockrebellion"),
        CLUSTER_BOMB("secret", "cluster_bomb", "skill.vskillmkill97.cluster_bomb", "clusterbomb"),
        GREAT_SWORD("secret", "great_sword", "skill.vskillmkill97.great_sword", "greatsword"),
        TIME_STOP("secret", "time_stop", "skill.vskillmkill97.time_stop", "timestop"),
        SPACE_SLASH("secret", "space_slash", "skill.vskillmkill97.space_slash", "spaceslash"),

        HEAVENFALL("ultimate", "heavenfall", "skill.vskillmkill97.heavenfall"),
        DEATH_RAY("ultimate", "death_ray", "skill.vskillmkill97.death_ray", "deathray"),
        DUPLICATE("ultimate", "duplicate", "skill.vskillmkill97.duplicate"),
        NUKE("ultimate", "nuke", "skill.vskillmkill97.nuke"),
        BLACK_HOLE("ultimate", "black_hole", "skill.vskillmkill97.black_hole", "blackhole");

        /**
         * Compared with equals against an already normalized grade, so it must stay lower-case
         * like the values normalizeGrade returns.
         */
        private final String grade;
        /**
         * Sent to the guard as the skill identifier and also offered as the first suggestion for
         * the constant.
         */
        private final String id;
        /**
         * Used only to build the translated skill name in the success message.
         */
        private final String translationKey;
        /**
         * Held as an immutable list. Every alias is written in lower case, which matches must keep
         * because it lower-cases input before comparing.
         */
        private final List<String> aliases;

        SkillDefinition(String grade, String id, String translationKey, String... aliases) {
            this.grade = grade;
            this.id = id;
            this.translationKey = translationKey;
            this.aliases = List.of(aliases);
        }

        /**
         * Lower-cases the input and needs an exact match with the id or an alias. For example,
         * "TimeStop" becomes "timestop", which matches TIME_STOP's alias.
         */
        private boolean matches(String input) {
            String normalized = input.toLowerCase(Locale.ROOT);
            return this.id.equals(normalized) || this.aliases.contains(normalized);
        }

        /**
         * Scans the constants in declaration order and returns the first whose grade equals the
         * given grade and whose name matches. A null grade never matches, so the result is null.
         * For example, ("strong", "lock") resolves to TARGET_LOCK.
         */
        private static SkillDefinition resolve(String grade, String input) {
            for (SkillDefinition skill : values()) {
                if (skill.grade.equals(grade) && skill.matches(input)) {
                    return skill;
                }
            }
            return null;
        }

        /**
         * A null grade gives an empty list. Otherwise each skill of that grade contributes its id
         * followed by its aliases. For "ultimate" that is heavenfall, death_ray, deathray,
         * duplicate, nuke, black_hole and blackhole.
         */
        private static List<String> suggestionsFor(String grade) {
            if (grade == null) {
                return List.of();
            }
            return Arrays.stream(values())
                .filter(skill -> skill.grade.equals(grade))
                .flatMap(skill -> Stream.concat(Stream.of(skill.id), skill.aliases.stream()))
                .toList();
        }
    }
}
