// Stand-in for Curios's SlotContext (host code that cannot be had here).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Which curio slot a stack is in: the slot type, its wearer, the index, and whether it is cosmetic and shown. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
