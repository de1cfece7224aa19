/*
 * Appends module details to the tooltip of any stack that SingulariumModuleType.fromStack resolves
 * to a type: its power cost in aqua, an effect line in grey and, for limited types only, a maximum
 * count in dark grey.
 */
package com.welsavex.vskillmkill97.client;

import java.util.Locale;

import com.welsavex.vskillmkill97.item.SingulariumModuleType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SingulariumModuleTooltip {

    private SingulariumModuleTooltip() {
    }

    @SubscribeEvent
    public static void addModuleTooltip(ItemTooltipEvent event) {
        SingulariumModuleType moduleType = SingulariumModuleType.fromStack(event.getItemStack());
        if (moduleType == null) {
            return;
        }

        event.getToolTip().add(Component.m_237110_(
                "tooltip.vskillmkill97.module.power",
                moduleType.powerCost()
        ).m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237115_(
                "tooltip.vskillmkill97.module.effect." + moduleType.name().toLowerCase(Locale.ROOT)
        ).m_130940_(ChatFormatting.GRAY));

        int maximumCount = moduleType.maximumCount();
        // Integer.MAX_VALUE marks an unlimited type, which gets no maximum line.
        if (maximumCount != Integer.MAX_VALUE) {
            event.getToolTip().add(Component.m_237110_(
                    "tooltip.vskillmkill97.module.maximum",
                    maximumCount
            ).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
