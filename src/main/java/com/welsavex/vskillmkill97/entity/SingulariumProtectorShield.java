/*
 * Server-side logic for the equipped protector: a damage-absorbing shield stored as a float in the
 * player's persistent NBT, module stat bonuses applied as attribute modifiers and a flight flag, a
 * jump boost, and extra lives kept as a list of per-slot cooldown ready times. Each handler first
 * resolves the stats from the chest item or, when Curios is loaded, the body or back curio, and
 * does nothing with the shield unless those stats are operational. The per-tick handler applies or
 * strips bonuses and seeds and regenerates the shield. The damage and death handlers spend shield
 * and lives, and changes are pushed to the client through sync or syncInactive.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.compat.curios.CuriosCompat;
import com.welsavex.vskillmkill97.item.SingulariumProtectorModules;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldPayload;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;

public final class SingulariumProtectorShield {

    /**
     * Lower bound for the stored shield: a hit can drive it below zero, and while it is at or
     * below zero incoming damage is no longer absorbed until regeneration lifts it back above
     * zero.
     */
    public static final float MIN_SHIELD = -20.0F;
    /**
     * 6000 ticks, five minutes at 20 ticks per second, before a spent extra-life slot can trigger
     * again.
     */
    public static final int EXTRA_LIFE_COOLDOWN_TICKS = 5 * 60 * 20;
    private static final int EXTRA_LIFE_RESISTANCE_TICKS = 10 * 20;
    private static final int EXTRA_LIFE_ABSORPTION_TICKS = 120 * 20;
    private static final int EXTRA_LIFE_REGENERATION_TICKS = 20 * 20;
    /**
     * Regeneration runs on game ticks divisible by 4, so stats.shieldRegeneration() is added five
     * times per second.
     */
    private static final int REGEN_INTERVAL_TICKS = 4;
    /**
     * Besides change-driven syncs, a full status packet goes out every 20 ticks, which also
     * refreshes the cooldown time the client holds.
     */
    private static final int STATUS_SYNC_INTERVAL_TICKS = 20;
    private static final String SHIELD_TAG = "Vskillmkill97SingulariumProtectorShield";
    private static final String ACTIVE_TAG = "Vskillmkill97SingulariumProtectorShieldActive";
    private static final String EXTRA_LIFE_COOLDOWNS_TAG = "Vskillmkill97SingulariumProtectorExtraLifeCooldowns";
    /**
     * Name-based UUIDs from modifierId are the same on every run, so updateAttributeModifier finds
     * and replaces its own modifier instead of stacking new ones.
     */
    private static final UUID SPEED_MODIFIER_ID = modifierId("singularium_protector_speed");
    private static final UUID STRENGTH_MODIFIER_ID = modifierId("singularium_protector_strength");
    private static final UUID FLIGHT_MODIFIER_ID = modifierId("singularium_protector_flight");
    private static final UUID BLOCK_REACH_MODIFIER_ID = modifierId("singularium_protector_block_reach");
    private static final UUID ENTITY_REACH_MODIFIER_ID = modifierId("singularium_protector_entity_reach");
    private static final double VANILLA_GRAVITY_PER_TICK = 0.08D;

    private SingulariumProtectorShield() {
    }

    /**
     * Absorbs a hit into the shield: the damage is reduced as in calculateFinalShieldDamage,
     * subtracted from the shield and the event canceled, so health is untouched. The whole hit is
     * absorbed even when it exceeds the shield; shield 5 and final damage 30 leave the shield at
     * max(-20, -25) = -20.
     */
    public static void onIncomingDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }

        SingulariumProtectorModules.Stats stats = getEquippedStats(player);
        if (stats == null || !stats.operational()) {
            return;
        }

        float currentShield = getShield(player, stats.maxShield());
        // A depleted or negative shield lets the hit through to normal handling.
        if (currentShield <= 0.0F) {
            return;
        }

        float finalDamage = calculateFinalShieldDamage(player, event.getSource(), event.getAmount());
        // If the reductions bring the damage to zero the event is left alone.
        if (finalDamage <= 0.0F) {
            return;
        }

        setShield(player, Math.max(MIN_SHIELD, currentShield - finalDamage), stats.maxShield());
        event.setCanceled(true);
        sync(player, stats);
    }

    /**
     * Applies reductions in order, each gated by a damage-type tag on the source: the
     * CombatRules.m_19272_ step using two player values, an early return for sources tagged
     * f_268437_, the enchantment protection step, and a percentage cut from the f_19606_ effect.
     * The result is never negative.
     */
    private static float calculateFinalShieldDamage(ServerPlayer player, DamageSource source, float incomingDamage) {
        float damage = incomingDamage;

        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            damage = CombatRules.m_19272_(
                    damage,
                    player.m_21230_(),
                    (float) player.m_21133_(Attributes.f_22285_));
        }

        if (source.m_269533_(DamageTypeTags.f_268437_)) {
            return Math.max(0.0F, damage);
        }

        if (!source.m_269533_(DamageTypeTags.f_268413_) && player.m_9236_() instanceof ServerLevel serverLevel) {
            float protection = EnchantmentHelper.m_44856_(player.m_6168_(), source);
            if (protection > 0.0F) {
                damage = CombatRules.m_19269_(damage, protection);
            }
        }

        // Each amplifier level removes 5 of 25 parts: amplifier 0 keeps 20/25 = 80%, amplifier 4,
        // the level applyExtraLifeBuffs grants, gives 25 - 25 = 0, so the shield takes nothing.
        if (player.m_21023_(MobEffects.f_19606_) && !source.m_269533_(DamageTypeTags.f_268630_)) {
            int reductionPercent = (player.m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            int inverseResistance = 25 - reductionPercent;
            damage = Math.max(0.0F, damage * inverseResistance / 25.0F);
        }

        return Math.max(0.0F, damage);
    }

    /**
     * Per-tick upkeep. Without operational stats it strips all bonuses and sends one inactive
     * packet on the transition, tracked by ACTIVE_TAG. Otherwise it applies bonuses, fills the
     * shield the first time, re-clamps a stored value that is out of range (stored 80 after the
     * max drops to 50 becomes 50), regenerates, and syncs on any change.
     */
    public static void onEntityTickPre(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        SingulariumProtectorModules.Stats stats = getEquippedStats(player);
        if (stats == null || !stats.operational()) {
            removeModuleAttributes(player);
            if (data.m_128471_(ACTIVE_TAG)) {
                data.m_128379_(ACTIVE_TAG, false);
                syncInactive(player);
            }
            return;
        }

        applyModuleAttributes(player, stats);

        // True on the first tick after becoming active, so the client learns of the switch at
        // once.
        boolean needsSync = !data.m_128471_(ACTIVE_TAG);
        data.m_128379_(ACTIVE_TAG, true);

        int maxShield = stats.maxShield();
        if (!data.m_128441_(SHIELD_TAG)) {
            data.m_128350_(SHIELD_TAG, maxShield);
            needsSync = true;
        }

        float shield = getShield(player, maxShield);
        if (shield != data.m_128457_(SHIELD_TAG)) {
            setShield(player, shield, maxShield);
            needsSync = true;
        }

        // Example: max 100, shield 98, regeneration 5 gives min(100, 103) = 100 on the next tick
        // divisible by 4. The increment starts from the clamped shield read above.
        if (player.m_9236_().m_46467_() % REGEN_INTERVAL_TICKS == 0L && shield < maxShield) {
            setShield(player, Math.min(maxShield, shield + stats.shieldRegeneration()), maxShield);
            needsSync = true;
        }

        if (needsSync || player.m_9236_().m_46467_() % STATUS_SYNC_INTERVAL_TICKS == 0L) {
            sync(player, stats);
        }
    }

    /**
     * Adds jumpHeightBonus blocks to the jump by solving v² = v0² + 2gh for the upward speed with
     * g = 0.08 per tick; v0 = 0.42 and a bonus of 1 give sqrt(0.1764 + 0.16) = 0.58.
     */
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        SingulariumProtectorModules.Stats stats = getEquippedStats(player);
        if (stats == null || !stats.operational() || stats.jumpHeightBonus() <= 0.0D) {
            return;
        }

        double currentY = player.m_20184_().f_82480_;
        double boostedY = Math.sqrt((currentY * currentY) + (2.0D * VANILLA_GRAVITY_PER_TICK * stats.jumpHeightBonus()));
        player.m_20334_(player.m_20184_().f_82479_, boostedY, player.m_20184_().f_82481_);
        player.f_19812_ = true;
    }

    /**
     * Spends the first extra-life slot whose ready time has passed to cancel the death; a slot
     * padded in by reconcileExtraLifeCooldowns holds 0 and so is ready. The slot is restamped with
     * gameTime + 6000 and written back before the player's state is reset and buffs applied. If
     * every slot is still cooling down, the death proceeds.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        // Skips deaths another handler has already canceled.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        SingulariumProtectorModules.Stats stats = getEquippedStats(player);
        if (stats == null || !stats.operational() || stats.extraLives() <= 0) {
            return;
        }

        ListTag cooldowns = reconcileExtraLifeCooldowns(player, stats.extraLives());
        long gameTime = player.m_9236_().m_46467_();
        for (int index = 0; index < cooldowns.size(); index++) {
            if (getCooldownReadyAt(cooldowns, index) > gameTime) {
                continue;
            }

            cooldowns.set(index, LongTag.m_128882_(gameTime + EXTRA_LIFE_COOLDOWN_TICKS));
            // Writes the list back under its tag so the new ready time is persisted.
            player.getPersistentData().m_128365_(EXTRA_LIFE_COOLDOWNS_TAG, cooldowns);

            event.setCanceled(true);
            player.m_21153_(player.m_21233_());
            player.m_7911_(0.0F);
            player.m_20095_();
            applyExtraLifeBuffs(player);
            player.f_19802_ = 20;
            sync(player, stats);
            return;
        }
    }

    private static void applyExtraLifeBuffs(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EXTRA_LIFE_RESISTANCE_TICKS, 4, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, EXTRA_LIFE_ABSORPTION_TICKS, 63, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, EXTRA_LIFE_REGENERATION_TICKS, 31, false, true, true));
    }

    /**
     * Sends the current state at login so the client display matches the server before the first
     * periodic sync.
     */
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SingulariumProtectorModules.Stats stats = getEquippedStats(player);
            if (stats != null && stats.operational()) {
                sync(player, stats);
            } else {
                syncInactive(player);
            }
        }
    }

    /**
     * Accepts any Player, not only server ones, and depends only on blocksHeadBlockPlacement, not
     * on operational.
     */
    public static boolean preventsKillmkill97HeadBlock(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        SingulariumProtectorModules.Stats stats = getEquippedStats(player);
        return stats != null && stats.blocksHeadBlockPlacement();
    }

    /**
     * Null when no protector is found; callers treat null like non-operational stats.
     */
    private static SingulariumProtectorModules.Stats getEquippedStats(Player player) {
        ItemStack protector = getEquippedProtector(player);
        if (!SingulariumProtectorModules.isProtector(protector)) {
            return null;
        }
        return SingulariumProtectorModules.getStats(protector);
    }

    /**
     * Checks the chest slot first, then, only when the curios mod is loaded, the body curio and
     * then the back curio. The back curio is returned without an isProtector check, so callers
     * such as getEquippedStats test the result themselves.
     */
    public static ItemStack getEquippedProtector(Player player) {
        ItemStack chestProtector = player.m_6844_(EquipmentSlot.CHEST);
        if (SingulariumProtectorModules.isProtector(chestProtector)) {
            return chestProtector;
        }

        if (!ModList.get().isLoaded("curios")) {
            return ItemStack.f_41583_;
        }

        ItemStack bodyProtector = CuriosCompat.getBodyProtector(player);
        return SingulariumProtectorModules.isProtector(bodyProtector)
                ? bodyProtector
                : CuriosCompat.getBackProtector(player);
    }

    public static boolean isProtectorOfExistenceEquipped(Player player) {
        return SingulariumProtectorModules.isProtectorOfExistence(getEquippedProtector(player));
    }

    /**
     * Missing data reads as a full shield; stored values are clamped to [-20, maxShield].
     */
    private static float getShield(Player player, int maxShield) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(SHIELD_TAG)) {
            return maxShield;
        }
        return Mth.m_14036_(data.m_128457_(SHIELD_TAG), MIN_SHIELD, maxShield);
    }

    /**
     * Every write is clamped the same way, so an out-of-range value is never stored.
     */
    private static void setShield(Player player, float shield, int maxShield) {
        player.getPersistentData().m_128350_(
                SHIELD_TAG,
                Mth.m_14036_(shield, MIN_SHIELD, maxShield));
    }

    /**
     * Resizes the stored cooldown list to one slot per extra-life module: surplus slots are
     * dropped from the end and missing ones appended as 0, which is already past and so ready.
     * Three modules and a stored list of one give [t, 0, 0].
     */
    private static ListTag reconcileExtraLifeCooldowns(ServerPlayer player, int lifeModuleCount) {
        CompoundTag data = player.getPersistentData();
        // 4 is the NBT type id of long tags
        ListTag cooldowns = data.m_128437_(EXTRA_LIFE_COOLDOWNS_TAG, 4);

        while (cooldowns.size() > lifeModuleCount) {
            cooldowns.remove(cooldowns.size() - 1);
        }
        while (cooldowns.size() < lifeModuleCount) {
            cooldowns.add(LongTag.m_128882_(0L));
        }

        data.m_128365_(EXTRA_LIFE_COOLDOWNS_TAG, cooldowns);
        return cooldowns;
    }

    /**
     * Summarises the slots for the client: ready count, total, and the smallest remaining wait in
     * ticks, where 0 means nothing is cooling down. At game time 1000 with slots [0, 7000, 4000]
     * the result is 1 ready, 3 total, 3000 remaining. With no life modules the stored list is
     * deleted.
     */
    private static ExtraLifeState getExtraLifeState(ServerPlayer player, SingulariumProtectorModules.Stats stats) {
        int totalLives = stats.extraLives();
        if (totalLives <= 0) {
            player.getPersistentData().m_128473_(EXTRA_LIFE_COOLDOWNS_TAG);
            return ExtraLifeState.NONE;
        }

        ListTag cooldowns = reconcileExtraLifeCooldowns(player, totalLives);
        long gameTime = player.m_9236_().m_46467_();
        int readyLives = 0;
        int closestRemaining = 0;
        for (int index = 0; index < cooldowns.size(); index++) {
            long readyAt = getCooldownReadyAt(cooldowns, index);
            if (readyAt <= gameTime) {
                readyLives++;
                continue;
            }
            // Clamped before the cast so a far-future ready time cannot overflow the int.
            int remaining = (int) Math.min(Integer.MAX_VALUE, readyAt - gameTime);
            if (closestRemaining == 0 || remaining < closestRemaining) {
                closestRemaining = remaining;
            }
        }
        return new ExtraLifeState(readyLives, totalLives, closestRemaining);
    }

    /**
     * Uses |= rather than || so every update runs even after one has reported a change; m_6885_ is
     * then called once if anything changed.
     */
    private static void applyModuleAttributes(ServerPlayer player, SingulariumProtectorModules.Stats stats) {
        boolean abilitiesChanged = false;
        abilitiesChanged |= updateAttributeModifier(
                player.m_21051_(Attributes.f_22279_),
                SPEED_MODIFIER_ID,
                stats.speedBonus());
        abilitiesChanged |= updateAttributeModifier(
                player.m_21051_(Attributes.f_22281_),
                STRENGTH_MODIFIER_ID,
                stats.strengthBonus());
        abilitiesChanged |= updateFlightAbility(player, stats.grantsFlight());
        abilitiesChanged |= updateAttributeModifier(
                player.m_21051_((Attribute) ForgeMod.BLOCK_REACH.get()),
                BLOCK_REACH_MODIFIER_ID,
                stats.longReachBonus());
        abilitiesChanged |= updateAttributeModifier(
                player.m_21051_((Attribute) ForgeMod.ENTITY_REACH.get()),
                ENTITY_REACH_MODIFIER_ID,
                stats.longReachBonus());

        if (abilitiesChanged) {
            player.m_6885_();
        }
    }

    /**
     * A non-long entry reads as 0, which counts as ready.
     */
    private static long getCooldownReadyAt(ListTag cooldowns, int index) {
        return cooldowns.get(index) instanceof LongTag longTag ? longTag.m_7046_() : 0L;
    }

    /**
     * Amount 0 makes updateAttributeModifier remove each modifier; flight is revoked only if the
     * tag set by updateFlightAbility is present.
     */
    private static void removeModuleAttributes(ServerPlayer player) {
        boolean abilitiesChanged = false;
        abilitiesChanged |= updateAttributeModifier(player.m_21051_(Attributes.f_22279_), SPEED_MODIFIER_ID, 0.0D);
        abilitiesChanged |= updateAttributeModifier(player.m_21051_(Attributes.f_22281_), STRENGTH_MODIFIER_ID, 0.0D);
        abilitiesChanged |= updateFlightAbility(player, false);
        abilitiesChanged |= updateAttributeModifier(player.m_21051_((Attribute) ForgeMod.BLOCK_REACH.get()), BLOCK_REACH_MODIFIER_ID, 0.0D);
        abilitiesChanged |= updateAttributeModifier(player.m_21051_((Attribute) ForgeMod.ENTITY_REACH.get()), ENTITY_REACH_MODIFIER_ID, 0.0D);
        if (abilitiesChanged) {
            player.m_6885_();
        }
    }

    /**
     * Brings the modifier with this id to the given additive amount and reports whether anything
     * changed: 0 removes it, an identical ADDITION modifier is left in place, anything else is
     * removed and re-added. A null attribute instance is a no-op.
     */
    private static boolean updateAttributeModifier(AttributeInstance attribute,
            UUID modifierId,
            double amount) {
        if (attribute == null) {
            return false;
        }

        AttributeModifier existing = attribute.m_22111_(modifierId);
        if (amount == 0.0D) {
            if (existing != null) {
                attribute.m_22120_(modifierId);
                return true;
            }
            return false;
        }

        if (existing != null
                && existing.m_22218_() == amount
                && existing.m_22217_() == AttributeModifier.Operation.ADDITION) {
            return false;
        }

        if (existing != null) {
            attribute.m_22120_(modifierId);
        }
        attribute.m_22118_(new AttributeModifier(
                modifierId,
                "Singularium protector module",
                amount,
                AttributeModifier.Operation.ADDITION));
        return true;
    }

    /**
     * Records in a persistent tag whether this module granted flight, so disabling only clears
     * f_35936_ and f_35935_ when the tag was set, and leaves them when m_7500_ or m_5833_ is true.
     * Returns true when the flag or the tag changed.
     */
    private static boolean updateFlightAbility(ServerPlayer player, boolean enabled) {
        String tag = "Vskillmkill97ProtectorFlight";
        CompoundTag data = player.getPersistentData();
        boolean wasEnabled = data.m_128471_(tag);
        if (enabled) {
            data.m_128379_(tag, true);
            if (!player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = true;
                return true;
            }
            return !wasEnabled;
        }

        if (!wasEnabled) {
            return false;
        }

        data.m_128473_(tag);
        if (!player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
        }
        return true;
    }

    /**
     * UUID.nameUUIDFromBytes gives a name-based UUID that depends only on the string, so the same
     * path yields the same id on every run.
     */
    private static UUID modifierId(String path) {
        return UUID.nameUUIDFromBytes(("vskillmkill97:" + path).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the active payload from the clamped shield, the max and the extra-life summary;
     * calling getExtraLifeState here also reconciles or clears the stored cooldown list.
     */
    private static void sync(ServerPlayer player, SingulariumProtectorModules.Stats stats) {
        ExtraLifeState extraLife = getExtraLifeState(player, stats);
        ModPayloads.sendToPlayer(player, new SingulariumProtectorShieldPayload(
                true,
                getShield(player, stats.maxShield()),
                stats.maxShield(),
                extraLife.readyLives(),
                extraLife.totalLives(),
                extraLife.cooldownRemaining()));
    }

    private static void syncInactive(ServerPlayer player) {
        ModPayloads.sendToPlayer(player, new SingulariumProtectorShieldPayload(false, 0.0F, 50, 0, 0, 0));
    }

    /**
     * NONE stands for stats with no extra-life modules.
     */
    private record ExtraLifeState(int readyLives, int totalLives, int cooldownRemaining) {
        private static final ExtraLifeState NONE = new ExtraLifeState(0, 0, 0);
    }
}
