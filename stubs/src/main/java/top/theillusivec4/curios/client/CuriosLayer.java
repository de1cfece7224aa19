// Stand-in for Curios' render layer (host code that cannot be had here).
package top.theillusivec4.curios.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** Hands each stack the wearer has in its curio slots (as synced to this client) to the renderer registered for its item. */
public class CuriosLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final RenderLayerParent<T, M> parent;

    public CuriosLayer(RenderLayerParent<T, M> parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        CuriosApi.getCuriosInventory(entity).ifPresent(curios -> curios.getCurios().forEach((identifier, handler) -> {
            for (int index = 0; index < handler.getSlots(); index++) {
                ItemStack stack = handler.getStacks().getStackInSlot(index);
                // Cosmetic is always false and visible always true here. Curios' own layer uses
                // the cosmetic stack when one is set and skips slots whose rendering is switched
                // off.
                SlotContext slot = new SlotContext(identifier, entity, index, false, true);
                CuriosRendererRegistry.getRenderer(stack.m_41720_()).ifPresent(renderer -> renderer.render(stack, slot,
                        poseStack, parent, bufferSource, packedLight, limbSwing, limbSwingAmount, partialTick,
                        ageInTicks, netHeadYaw, headPitch));
            }
        }));
    }
}
