package com.welsavex.vskillmkill97.item;

import com.welsavex.vskillmkill97.GameTestHost;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The item tests' shared steps: a fresh world with one joined player, mobs, and the player's hand actions. */
final class ItemHost {
    private ItemHost() {
    }

    /**
     * Clears the world, then a player joins at (x, y, z) looking along +z (flying when y is off
     * the floor) with one of the item in hand (none for null).
     */
    static ServerPlayer player(String name, Supplier<? extends ItemLike> item, double x, double y, double z) {
        GameTestHost.removeEntities();
        GameTestHost.tick(1);
        ServerPlayer player = GameTestHost.joinPlayer(name);
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        player.m_150110_().f_35936_ = y != -60.0D;
        player.m_150110_().f_35935_ = y != -60.0D;
        player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.f_41583_ : new ItemStack(item.get()));
        GameTestHost.tick(1);
        return player;
    }

    static ServerPlayer player(String name, Supplier<? extends ItemLike> item) {
        return player(name, item, 0.5D, -60.0D, 0.5D);
    }

    /** The last message of that type sent to the player's client, or null. */
    static <T> T lastSent(ServerPlayer player, Class<T> type) {
        List<Object> sent = player.f_8906_.channelMessages();
        for (int index = sent.size() - 1; index >= 0; index--) {
            if (type.isInstance(sent.get(index))) {
                return type.cast(sent.get(index));
            }
        }
        return null;
    }

    /**
     * A wither skeleton with the given health points (beyond the host's cap of 1024 on maximum
     * health, the rest as absorption), gravity off when it floats.
     */
    static WitherSkeleton mob(ServerLevel level, double x, double y, double z, float health) {
        WitherSkeleton mob = EntityType.WITHER_SKELETON.m_20615_(level);
        mob.m_21051_(Attributes.f_22276_).m_22100_(Math.min(health, 1024.0F));
        mob.m_21153_(health);
        mob.m_7911_(health - mob.m_21223_());
        mob.m_7678_(x, y, z, 0.0F, 0.0F);
        mob.m_20242_(y != -60.0D);
        level.m_7967_(mob);
        return mob;
    }

    /** Right click in the air with the main hand, as the player's connection hands it to the game mode. */
    static InteractionResult use(ServerPlayer player) {
        return player.gameMode().useItem(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    static DamageSource damage(ServerLevel level, ResourceKey<DamageType> type) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type));
    }

    static DamageSource generic(ServerLevel level) {
        return damage(level, DamageTypes.GENERIC);
    }

    static long count(ServerLevel level, EntityType<?> type) {
        return level.allEntities().stream().filter(e -> e.m_6095_() == type && !e.m_213877_()).count();
    }

    static String key(Component message) {
        return ((TranslatableContents) message.m_214077_()).m_237508_();
    }

    /** Health and absorption together. */
    static float hp(LivingEntity entity) {
        return entity.m_21223_() + entity.m_6103_();
    }
}
