package com.welsavex.vskillmkill97.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.block.entity.SingulariumCondenserBlockEntity;
import com.welsavex.vskillmkill97.menu.SingulariumCondenserMenu;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class SingulariumCondenserTest {
    /** Placed and used by a player, fed through its menu and a side, it makes a nugget per 16384 items. */
    @Test
    void condenserTurnsItemsIntoPointsAndNuggets() {
        ServerLevel level = GameTestHost.level();
        ServerPlayer player = GameTestHost.joinPlayer("Condenser");
        BlockPos pos = new BlockPos(6, -60, 6);
        player.m_6034_(8.5D, -60.0D, 6.5D);
        player.m_146922_(90.0F); // looking west: the front faces east
        BlockTestPaths.useOn(player, new ItemStack(ModItems.SINGULARIUM_CONDENSER.get()), pos.m_7495_(), Direction.UP);
        assertSame(ModBlocks.SINGULARIUM_CONDENSER.get(), level.m_8055_(pos).m_60734_());
        assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(SingulariumCondenserBlock.FACING));

        BlockTestPaths.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        SingulariumCondenserMenu menu = assertInstanceOf(SingulariumCondenserMenu.class, player.f_36096_);
        SingulariumCondenserBlockEntity condenser = (SingulariumCondenserBlockEntity) level.m_7702_(pos);

        // 64 items picked up from the hotbar (menu slot 29) and put into the input slot.
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.QUASAR.get(), 64));
        player.f_8906_.handleContainerClick(menu.f_38840_, 29, 0, ClickType.PICKUP);
        player.f_8906_.handleContainerClick(menu.f_38840_, 0, 0, ClickType.PICKUP);
        assertEquals(64, menu.getCondensation());
        assertTrue(condenser.getInputItems().getStackInSlot(0).m_41619_());

        // 255 stacks more through the item capability of a side: 16384 points, one nugget.
        IItemHandler side = condenser.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.NORTH).orElse(null);
        for (int i = 0; i < 255; i++) {
            assertTrue(side.insertItem(i, new ItemStack(ModItems.QUASAR.get(), 64), false).m_41619_());
        }
        side.insertItem(0, new ItemStack(ModItems.QUASAR.get(), 5), false);
        assertEquals(5, menu.getCondensation());
        assertEquals(1, condenser.getOutputItems().getStackInSlot(0).m_41613_());
        assertSame(ModItems.SINGULARIUM_NUGGET.get(), condenser.getOutputItems().getStackInSlot(0).m_41720_());

        // Saved and loaded into a new block entity.
        SingulariumCondenserBlockEntity loaded = new SingulariumCondenserBlockEntity(pos, level.m_8055_(pos));
        loaded.m_142466_(condenser.m_187480_());
        assertEquals(5, loaded.getMenuData().m_6413_(0));
        assertEquals(1, loaded.getOutputItems().getStackInSlot(0).m_41613_());

        // Broken by the bare-handed player: what it held drops (the block itself needs a pickaxe).
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(player.gameMode().destroyBlock(pos));
        assertTrue(level.m_8055_(pos).m_60795_());
        var drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0D), e -> true).stream().map(e -> e.m_32055_().m_41720_()).toList();
        assertEquals(List.of(ModItems.SINGULARIUM_NUGGET.get()), drops);
        BlockTestPaths.clear();
    }
}
