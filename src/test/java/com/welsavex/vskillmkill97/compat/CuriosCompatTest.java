package com.welsavex.vskillmkill97.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * The server start loads Curios (target/stub-mods) as an installed mod, its slots from the data; a protector
 * worn in the body or back slot (chest slot empty) takes the hits on its shield.
 */
class CuriosCompatTest {
    @AfterEach
    void playersLeave() {
        GameTestHost.removeEntities();
    }

    @Test
    void protectorInCuriosBodyOrBackSlotShieldsThePlayer() {
        ServerPlayer player = GameTestHost.joinPlayer("CurioWearer");
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        IItemHandlerModifiable body = curios.getStacksHandler("body").orElseThrow().getStacks();
        IItemHandlerModifiable back = curios.getStacksHandler("back").orElseThrow().getStacks();
        assertTrue(ModList.get().isLoaded("curios"));

        // the slots take the protector through the curios:body and curios:back item tags
        assertTrue(body.insertItem(0, new ItemStack(ModItems.SINGULARIUM_PROTECTOR.get()), false).m_41619_());
        hurtAndExpectHealth(player, 20.0F);

        back.insertItem(0, body.extractItem(0, 1, false), false);
        assertFalse(back.getStackInSlot(0).m_41619_());
        hurtAndExpectHealth(player, 20.0F);

        back.extractItem(0, 1, false);
        hurtAndExpectHealth(player, 16.0F);
    }

    /** A hit after the hurt cooldown of the one before. */
    private static void hurtAndExpectHealth(ServerPlayer player, float health) {
        GameTestHost.tick(20);
        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.GENERIC)), 4.0F);
        assertEquals(health, player.m_21223_(), 0.001F);
    }
}
