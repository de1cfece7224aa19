/*
 * Fires arrows automatically while the bow is held. Each use tick works out the elapsed ticks, and
 * the last tick of every cycle (idle ticks plus draw ticks) fires a full-speed arrow. In laser
 * mode it instead casts an instant beam that applies a space-slash impact to each living entity
 * the beam crosses. Sneaking charges a death ray instead: use is refused while the cooldown runs,
 * the server starts a charge sound, and after the hold period the controller is started and use
 * stops. Non-sneaking ticks and release stop that sound on the server.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.entity.InevitableArrowEntity;
import com.welsavex.vskillmkill97.entity.LaserBeamEntity;
import com.welsavex.vskillmkill97.entity.LongBowDeathRayController;
import com.welsavex.vskillmkill97.entity.SpacetimeSwordController;
import com.welsavex.vskillmkill97.network.DeathRayChargeSoundSync;
import com.welsavex.vskillmkill97.network.LongBowDeathRayCooldownClientState;
import com.welsavex.vskillmkill97.registry.ModEnchantments;
import com.welsavex.vskillmkill97.registry.ModSounds;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public final class LongBowOfTheInevitableItem extends BowItem {
    /**
     * Draw time before enchantment, which getDrawTicks divides by the fast-string speed factor.
     */
    private static final int BASE_DRAW_TICKS = 10;
    /**
     * Ticks at the start of each cycle during which the pull reads 0.
     */
    private static final int IDLE_TICKS_BETWEEN_SHOTS = 2;
    /**
     * Arrow velocity, twice the singularium bow's 3.0.
     */
    private static final float ARROW_SPEED = 6.0F;
    /**
     * Use ticks a sneaking player must hold before the ray fires; also the denominator of
     * getDeathRayPullProgress.
     */
    public static final int DEATH_RAY_HOLD_TICKS = 100;

    public LongBowOfTheInevitableItem(Item.Properties properties) {
        // Stack size is forced to 1 whatever properties are passed in.
        super(properties.m_41487_(1));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        DeviumClientItemSupport.initialize(consumer);
    }

    /**
     * When sneaking, the client checks its synced remaining cooldown and the server asks the
     * controller; on the server a player that is not a ServerPlayer is also refused. Without
     * sneaking, use always begins and no ammunition is checked.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (level.f_46443_) {
                if (LongBowDeathRayCooldownClientState.getRemainingTicks() > 0) {
                    return InteractionResultHolder.m_19100_(bow);
                }
            } else if (!(player instanceof ServerPlayer serverPlayer) || !LongBowDeathRayController.isCooldownReady(serverPlayer)) {
                return InteractionResultHolder.m_19100_(bow);
            }
            // The sound starts only on the server, after the cooldown check has passed.
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                DeathRayChargeSoundSync.start(serverPlayer, false);
            }
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(bow);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.long_bow.arrow_rain").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.long_bow.death_ray").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public int m_6473_() {
        return 25;
    }

    /**
     * Each fast-string level adds 0.5 to the speed factor: level 0 gives 10 ticks, level 1 gives
     * round(10 / 1.5) = 7, and level 2 gives 5; the max keeps high levels at 1 tick or more.
     */
    public static int getDrawTicks(ItemStack stack, RegistryAccess registryAccess) {
        int fastStringLevel = ModEnchantments.getFastStringLevel(stack, registryAccess);
        float drawSpeed = 1.0F + 0.5F * fastStringLevel;
        return Math.max(1, Math.round(BASE_DRAW_TICKS / drawSpeed));
    }

    public static int getCycleTicks(ItemStack stack, RegistryAccess registryAccess) {
        return IDLE_TICKS_BETWEEN_SHOTS + getDrawTicks(stack, registryAccess);
    }

    public static boolean isDrawing(int elapsedUseTicks, ItemStack stack, RegistryAccess registryAccess) {
        return Math.floorMod(elapsedUseTicks, getCycleTicks(stack, registryAccess)) >= IDLE_TICKS_BETWEEN_SHOTS;
    }

    /**
     * With a 12-tick cycle, the firing tick is phase 11, which gives (11 - 2) / 10 = 0.9, so the
     * pull never quite reaches 1.
     */
    public static float getPullProgress(int elapsedUseTicks, ItemStack stack, RegistryAccess registryAccess) {
        int phase = Math.floorMod(elapsedUseTicks, getCycleTicks(stack, registryAccess));
        if (phase < IDLE_TICKS_BETWEEN_SHOTS) {
            return 0.0F;
        }
        return (float) (phase - IDLE_TICKS_BETWEEN_SHOTS) / getDrawTicks(stack, registryAccess);
    }

    public static float getDeathRayPullProgress(int elapsedUseTicks) {
        return Mth.m_14036_(elapsedUseTicks / (float) DEATH_RAY_HOLD_TICKS, 0.0F, 1.0F);
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseTicks) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }
        // Elapsed ticks are the use duration minus the ticks still remaining.
        int elapsedUseTicks = m_8105_(stack) - remainingUseTicks;
        if (player.m_6144_()) {
            // Only the server acts, and only once the hold period is reached; earlier sneaking
            // ticks do nothing.
            if (elapsedUseTicks >= DEATH_RAY_HOLD_TICKS && !level.f_46443_) {
                // The statistic is awarded only when the controller reports that the ray started.
                if (player instanceof ServerPlayer serverPlayer && LongBowDeathRayController.start(serverPlayer)) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                }
                if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                    DeathRayChargeSoundSync.stop(serverPlayer);
                }
                // Use stops even if the start was refused, so the attempt is not retried on every
                // later tick.
                player.m_5810_();
            }
            return;
        }
        // Leaving sneak mid-charge lands here, so every normal tick stops the charge sound.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            DeathRayChargeSoundSync.stop(serverPlayer);
        }
        int cycleTicks = getCycleTicks(stack, level.m_9598_());
        // With 12-tick cycles this fires at elapsed 11, 23, 35 and so on; elapsed > 0 excludes
        // negative counts such as -1, which floorMod would also map to 11.
        if (elapsedUseTicks > 0 && Math.floorMod(elapsedUseTicks, cycleTicks) == cycleTicks - 1) {
            fireFullyChargedShot(level, player, stack);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeLeft) {
        if (!level.f_46443_ && entityLiving instanceof ServerPlayer player) {
            DeathRayChargeSoundSync.stop(player);
        }
    }

    private void fireFullyChargedShot(Level level, Player player, ItemStack bow) {
        // Laser mode replaces the arrow, so no arrow is spawned.
        if (DeviumMode.isLongBowLaserMode(bow)) {
            fireExecutionLaser(level, player);
            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            InevitableArrowEntity arrow = new InevitableArrowEntity(serverLevel, player);
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, ARROW_SPEED, 1.0F);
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

    private void fireExecutionLaser(Level level, Player player) {
        // Outside a server level with a ServerPlayer nothing happens, not even the statistic.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer caster) {
            Vec3 origin = caster.m_146892_();
            Vec3 direction = caster.m_20154_();
            // A near-zero look vector falls back to +X, so normalizing never divides by zero.
            if (direction.m_82556_() <= 1.0E-6D) {
                direction = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                direction = direction.m_82541_();
            }
            LaserBeamEntity.spawn(serverLevel, origin, direction, 256.0D, 0.0D, 30);
            serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                    ModSounds.LASER.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            Vec3 endpoint = origin.m_82549_(direction.m_82490_(256.0D));
            // The box from origin to endpoint is only a coarse filter, which for a diagonal beam
            // holds far more than the line. No block raycast is made, so terrain does not stop a
            // hit.
            AABB search = new AABB(origin, endpoint);
            for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, search,
                    candidate -> candidate != caster && !candidate.m_213877_() && candidate.m_6084_())) {
                // Only entities whose bounding box the 256-block segment actually crosses are
                // struck.
                if (target.m_20191_().m_82371_(origin, endpoint).isPresent()) {
                    SpacetimeSwordController.executeSpaceSlashImpact(caster, target);
                }
            }
            caster.m_36246_(Stats.f_12982_.m_12902_(this));
        }
    }
}
