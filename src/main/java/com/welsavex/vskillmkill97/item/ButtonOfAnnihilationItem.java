/*
 * Handles item use in two modes chosen by m_6144_. When it is true, the server asks
 * PlayerNukeController to start a charge; otherwise the server fires a spread of five cluster orbs
 * along the player's view direction and then starts the cluster cooldown. Both paths read the
 * destruction flag through DeviumMode, work only where f_46443_ is false and the player is a
 * ServerPlayer, and award the same stat on success. The client side returns m_19096_ without
 * checking charge or cooldown.
 */
package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.entity.ExplosiveOrbEntity;
import com.welsavex.vskillmkill97.entity.PlayerNukeController;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public final class ButtonOfAnnihilationItem extends Item {
    /**
     * Durations in ticks at Minecraft's 20 ticks per second: 100, 200 and 1200.
     */
    public static final int CLUSTER_COOLDOWN_TICKS = 5 * 20;
    public static final int NUKE_CHARGE_TICKS = 10 * 20;
    public static final int NUKE_COOLDOWN_TICKS = 60 * 20;

    public ButtonOfAnnihilationItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        DeviumClientItemSupport.initialize(consumer);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack button = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (!level.f_46443_) {
                // A non-ServerPlayer, or a charge that PlayerNukeController refuses, ends the use
                // with m_19100_ and no stat.
                if (!(player instanceof ServerPlayer serverPlayer)
                        || !PlayerNukeController.startCharge(serverPlayer, DeviumMode.isButtonDestructionMode(button))) {
                    return InteractionResultHolder.m_19100_(button);
                }

                serverPlayer.m_36246_(Stats.f_12982_.m_12902_(this));
            }
            return InteractionResultHolder.m_19096_(button);
        }

        if (!level.f_46443_) {
            if (!(player instanceof ServerPlayer serverPlayer)
                    || !PlayerNukeController.isClusterCooldownReady(serverPlayer)) {
                return InteractionResultHolder.m_19100_(button);
            }

            ServerLevel serverLevel = serverPlayer.m_284548_();
            Vec3 direction = serverPlayer.m_20154_();
            // Falls back to +Z rather than normalizing a near-zero vector.
            if (direction.m_82556_() <= 1.0E-6) {
                direction = new Vec3(0.0D, 0.0D, 1.0D);
            } else {
                direction = direction.m_82541_();
            }

            // Read once before the loop, so all five orbs share the same mode.
            boolean destructive = DeviumMode.isButtonDestructionMode(button);
            for (int shot = 0; shot < 5; shot++) {
                // Each shot nudges the unit direction by up to ±0.08 on X and Z and ±0.06 on Y,
                // then renormalizes it, so every orb leaves at the same speed of 1.15.
                Vec3 spreadDirection = direction.m_82520_(
                        (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.16D,
                        (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.12D,
                        (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.16D).m_82541_();
                ExplosiveOrbEntity.spawnClusterPrimary(
                        serverLevel,
                        serverPlayer.m_146892_().m_82549_(spreadDirection.m_82490_(0.55D)),
                        spreadDirection.m_82490_(1.15D),
                        serverPlayer,
                        null,
                        80,
                        destructive);
            }

            // The cooldown starts only after all five orbs exist; the readiness check above is the
            // only gate, so one accepted use always fires the full burst.
            PlayerNukeController.startClusterCooldown(serverPlayer);
            serverPlayer.m_36246_(Stats.f_12982_.m_12902_(this));
        }
        return InteractionResultHolder.m_19096_(button);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.button.cluster").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.vskillmkill97.button.nuke").m_130940_(ChatFormatting.GRAY));
    }
}
