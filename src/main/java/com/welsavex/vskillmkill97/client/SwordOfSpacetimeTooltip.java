/*
 * Swaps the attack-damage line in the Sword of Spacetime's tooltip for a literal text whose colour
 * cycles through the hues. The colour is worked out again each time the tooltip event fires, so
 * the line keeps changing colour while shown. isVanillaAttackDamageLine picks the line by its
 * translation keys, not its text.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "vskillmkill97",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SwordOfSpacetimeTooltip {
    private static final long RAINBOW_CYCLE_MILLIS = 4000L;

    private SwordOfSpacetimeTooltip() {
    }

    @SubscribeEvent
    public static void replaceVanillaAttackDamageTooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().m_150930_(ModItems.SWORD_OF_SPACETIME.get())) {
            return;
        }

        // The clock is mapped into [0, 1) once every 4000 ms, e.g. 1000 ms into the cycle gives
        // hue 0.25.
        float hue = System.currentTimeMillis() % RAINBOW_CYCLE_MILLIS / (float) RAINBOW_CYCLE_MILLIS;
        int color = Mth.m_14169_(hue, 0.86F, 1.0F);
        // Only the first line that matches is replaced; the loop then returns.
        for (int index = 0; index < event.getToolTip().size(); index++) {
            if (isVanillaAttackDamageLine(event.getToolTip().get(index))) {
                event.getToolTip().set(index,
                        Component.m_237113_("Integer.MAX_VALUE")
                                .m_130938_(style -> style.m_178520_(color)));
                return;
            }
        }
    }

    private static boolean isVanillaAttackDamageLine(Component component) {
        // A match needs a translatable line whose key starts with attribute.modifier. and which
        // has an argument that is itself a translatable component keyed to the attack damage
        // attribute name.
        if (!(component.m_214077_() instanceof TranslatableContents contents)
                || !contents.m_237508_().startsWith("attribute.modifier.")) {
            return false;
        }

        for (Object argument : contents.m_237523_()) {
            if (argument instanceof Component nested
                    && nested.m_214077_() instanceof TranslatableContents nestedContents
                    && "attribute.name.generic.attack_damage".equals(nestedContents.m_237508_())) {
                return true;
            }
        }
        return false;
    }
}
