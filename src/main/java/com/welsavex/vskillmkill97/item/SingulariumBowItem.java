/*
 * Fires automatically while held. Each cycle of two idle ticks plus a draw time shortened by
 * fast-string levels ends with a fully charged arrow, shot on the server without taking
 * ammunition. The static helpers report drawing state and pull progress for any elapsed tick
 * count.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.entity.SingulariumArrowEntity;
import com.welsavex.vskillmkill97.registry.ModEnchantments;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SingulariumBowItem extends BowItem {
    /**
     * Twice the long bow's base draw, so an unenchanted cycle lasts 22 ticks.
     */
    private static final int BASE_DRAW_TICKS = 20;
    private static final int IDLE_TICKS_BETWEEN_SHOTS = 2;

    public SingulariumBowItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Use begins unconditionally; no ammunition is looked up or required.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_6473_() {
        return 25;
    }

    /**
     * Level 0 gives 20 ticks, level 1 gives round(20 / 1.5) = 13, and level 2 gives 10; the max
     * keeps very high levels at 1 tick or more.
     */
    public static int getDrawTicks(ItemStack stack, RegistryAccess registryAccess) {
        int fastStringLevel = ModEnchantments.getFastStringLevel(stack, registryAccess);
        float drawSpeed = 1.0F + 0.5F * fastStringLevel;
        return Math.max(1, Math.round(BASE_DRAW_TICKS / drawSpeed));
    }

    public static int getCycleTicks(ItemStack stack, RegistryAccess registryAccess) {
        return IDLE_TICKS_BETWEEN_SHOTS + getDrawTicks(stack, registryAccess);
    }

    /**
     * floorMod keeps the phase within [0, cycle) even for negative tick counts.
     */
    public static boolean isDrawing(int elapsedUseTicks, ItemStack stack, RegistryAccess registryAccess) {
        return Math.floorMod(elapsedUseTicks, getCycleTicks(stack, registryAccess)) >= IDLE_TICKS_BETWEEN_SHOTS;
    }

    /**
     * On the firing tick of a 22-tick cycle, phase 21, this gives 19 / 20 = 0.95.
     */
    public static float getPullProgress(int elapsedUseTicks, ItemStack stack, RegistryAccess registryAccess) {
        int phase = Math.floorMod(elapsedUseTicks, getCycleTicks(stack, registryAccess));
        if (phase < IDLE_TICKS_BETWEEN_SHOTS) {
            return 0.0F;
        }
        return (float) (phase - IDLE_TICKS_BETWEEN_SHOTS) / getDrawTicks(stack, registryAccess);
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseTicks) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }
        int elapsedUseTicks = m_8105_(stack) - remainingUseTicks;
        int cycleTicks = getCycleTicks(stack, level.m_9598_());
        // With no enchantment, shots land at elapsed 21, 43, 65 and so on; elapsed > 0 excludes
        // negative counts that floorMod would map to the last phase.
        if (elapsedUseTicks > 0 && Math.floorMod(elapsedUseTicks, cycleTicks) == cycleTicks - 1) {
            fireFullyChargedArrow(level, player);
        }
    }

    /**
     * Left empty, so releasing use does not run the inherited bow's release handling.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeLeft) {
    }

    private void fireFullyChargedArrow(Level level, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            SingulariumArrowEntity arrow = new SingulariumArrowEntity(serverLevel, player);
            // Speed 3.0 with inaccuracy 1.0.
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
            arrow.m_36762_(false);
            arrow.setFullyCharged(true);
            serverLevel.m_7967_(arrow);
            // The random pitch falls between 1.125 and about 1.33.
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                    1.0F / (serverLevel.m_213780_().m_188501_() * 0.4F + 1.2F) + 0.5F);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }
    }
}
