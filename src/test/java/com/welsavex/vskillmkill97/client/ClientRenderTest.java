/*
 * Calls the client's frame loop on the mod's entities, player layers and item renderers, and
 * checks what landed in the world buffers, the buffer uploader and the bound textures. The entity
 * test spawns one client-side copy of each registered type in view, frames once, and collects
 * types that produced nothing so every failure shows in one assertion. Layer tests compare vertex
 * counts per render type before and after a payload or equipped item switches a layer on. Each
 * test starts from ClientTestHost.reset() and later turns off third person, empties the chest slot
 * and sends a tint payload with both flags false, since these outlive a test.
 */
package com.welsavex.vskillmkill97.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.welsavex.vskillmkill97.entity.GreatSwordEntity;
import com.welsavex.vskillmkill97.entity.LaserBarrageZoneEntity;
import com.welsavex.vskillmkill97.entity.LaserBeamEntity;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerStatusTintPayload;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldPayload;
import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** The mod's entity renderers, player layers and Devium item renderer, called by the client's frames. */
class ClientRenderTest {
    @BeforeEach
    void freshClient() {
        ClientTestHost.reset();
    }

    @AfterEach
    void cleanUp() {
        ClientTestHost.client().thirdPerson = false;
        ServerPlayer player = ClientTestHost.player();
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // Tint is client state set by payload, so it is switched off the same way rather than by
        // touching the player.
        ModPayloads.sendToPlayer(player, new PlayerStatusTintPayload(player.m_19879_(), false, false, 0.0F));
    }

    @Test
    void everyModEntityTypeDrawsWhenInView() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        List<EntityType<?>> types = new ArrayList<>(client.entityRenderDispatcher().renderers().keySet());
        // The renderer map holds exactly 17 types; a new entity type needs this count and the loop
        // below to cover it.
        assertEquals(17, types.size());
        List<String> drewNothing = new ArrayList<>();
        for (EntityType<?> type : types) {
            // The client's copy of an entity a few ticks old, as the server's packets would make it.
            Entity entity = type.m_20615_(client.f_91073_);
            // Placed 6 blocks along the third coordinate and 1 block up, the same spot each time,
            // inside the default first-person view.
            entity.m_7678_(player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_() + 6.0D, 0.0F, 0.0F);
            // A few ticks old so renderers that fade in on their first ticks already draw
            // something.
            entity.f_19797_ = 5;
            if (entity instanceof GreatSwordEntity) {
                // A sword mid-swing (its counters are synced data the server sets when it spawns one).
                CompoundTag saved = entity.saveWithoutId(new CompoundTag());
                // 30 of 60 ticks left puts the sword halfway through its swing.
                saved.m_128405_("TotalTicks", 60);
                saved.m_128405_("RemainingTicks", 30);
                entity.load(saved);
            } else if (entity instanceof LaserBeamEntity) {
                // A beam as the server spawns it: it has a direction and a length.
                CompoundTag saved = entity.saveWithoutId(new CompoundTag());
                // Without a direction and a length the beam would have nothing to draw.
                saved.m_128350_("DirectionX", 1.0F);
                saved.m_128350_("Length", 8.0F);
                saved.m_128405_("TotalTicks", 20);
                saved.m_128405_("RemainingTicks", 20);
                entity.load(saved);
            }
            client.f_91073_.m_7967_(entity);
            // Uploads before the frame, so only this entity's direct uploads are summed.
            int uploads = BufferUploader.DRAWN.size();
            ClientTestHost.frame();
            // Space fragments draw through their refraction shader, straight to the uploader.
            int uploaded = BufferUploader.DRAWN.subList(uploads, BufferUploader.DRAWN.size()).stream()
                    .mapToInt(buffer -> buffer.vertices().size()).sum();
            // Both lists are indexed with the same range, relying on them growing in step; any
            // direct upload in the window must use the refraction shader.
            assertTrue(BufferUploader.DRAWN_SHADERS.subList(uploads, BufferUploader.DRAWN.size()).stream()
                    .allMatch(shader -> shader.getName().equals("vskillmkill97:space_refraction")), type + " drew with another shader");
            // A type fails if it wasn't rendered, or if it drew zero vertices in both the world
            // buffers and direct uploads.
            if (!client.lastRenderedEntities.contains(entity)) {
                drewNothing.add(type + " (not rendered)");
            } else if (client.lastWorldBuffers.vertexCount() + uploaded == 0
                    && !(entity instanceof LaserBarrageZoneEntity)) {
                // The barrage zone's renderer adds no drawing of its own; its beams draw it.
                drewNothing.add(type + " (no vertices)");
            }
            // Discarded so the next type's frame counts only its own drawing.
            entity.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        // Compared with an empty list so the failure message names every type that drew nothing.
        assertEquals(List.of(), drewNothing);
        // The mod's textures that the frames bound (the boss's among them) are in its resources.
        List<ResourceLocation> bound = RenderSystem.BOUND_TEXTURES.stream()
                .filter(texture -> texture.m_135827_().equals("vskillmkill97")).toList();
        assertTrue(bound.contains(new ResourceLocation("vskillmkill97", "textures/entity/welsavex.png")), bound::toString);
        // Each texture the frames bound under the mod's namespace must open from the classpath.
        bound.forEach(texture -> assertDoesNotThrow(() -> ResourceProvider.CLASSPATH.open(texture).close(), texture::toString));
    }

    @Test
    void playerLayersDrawWhenTheirStateIsOn() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        // Player layers draw only when the local player is visible, hence third person.
        client.thirdPerson = true;
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        MultiBufferSource.BufferSource plain = client.lastWorldBuffers;
        int plainShield = plain.vertexCount("vskillmkill97_protector_shield_box");
        int plainTint = plain.vertexCount("entity_translucent minecraft:textures/entity/player/wide/steve.png");
        int plainRays = plain.vertexCount("vskillmkill97_devium_rays");
        // With no state set, none of the three layer buffers gets vertices, so any count below
        // comes from the layers.
        assertEquals(0, plainShield + plainTint + plainRays);

        ModPayloads.sendToPlayer(player, new PlayerStatusTintPayload(player.m_19879_(), true, false, 0.0F));
        ModPayloads.sendToPlayer(player, new SingulariumProtectorShieldPayload(true, 20.0F, 40, 0, 0, 0));
        // The chest protector is what adds the devium rays; the tint and shield come from the two
        // payloads.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.PROTECTOR_OF_EXISTENCE.get()));
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        MultiBufferSource.BufferSource layered = client.lastWorldBuffers;
        // Shield box and tint each add exactly 6*6*4 = 144 vertices.
        assertEquals(6 * 6 * 4, layered.vertexCount("vskillmkill97_protector_shield_box"));
        assertEquals(6 * 6 * 4, layered.vertexCount("entity_translucent minecraft:textures/entity/player/wide/steve.png"));
        assertTrue(layered.vertexCount("vskillmkill97_devium_rays") > 0);
    }

    @Test
    void deviumItemsDrawTheirRaysThroughTheDeviumItemRenderer() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.DEVIUM_INGOT.get()));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42388_));
        ClientTestHost.tick(1);
        // A standalone GuiGraphics with its own buffer source, so counts come only from the two
        // items drawn into it.
        net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics(400, 300,
                new MultiBufferSource.BufferSource());
        graphics.m_280203_(client.f_91074_.m_150109_().m_8020_(1), 0, 0);
        assertEquals(0, graphics.m_280091_().vertexCount("vskillmkill97_devium_rays"));
        // Counts add up in that shared source, so the icon count after the plain item is the
        // baseline.
        int plainIcon = graphics.m_280091_().vertexCount("entity_translucent minecraft:textures/atlas/blocks.png");
        graphics.m_280203_(client.f_91074_.m_150109_().m_8020_(0), 20, 0);
        // The plain item added no rays; the devium ingot must add them along with a higher icon
        // count.
        assertTrue(graphics.m_280091_().vertexCount("vskillmkill97_devium_rays") > 0);
        // Its own icon too, in the item's fallback render type.
        assertTrue(graphics.m_280091_().vertexCount("entity_translucent minecraft:textures/atlas/blocks.png") > plainIcon);
        // Both slots are emptied, since cleanUp() only resets the chest slot.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        player.m_150109_().m_6836_(1, ItemStack.f_41583_);
    }

    /** A protector in the Curios body slot, synced to the client, draws on the player in a frame through Curios' layer. */
    @Test
    void curiosBodyRendererDrawsTheWornProtectorOnThePlayer() {
        Minecraft client = ClientTestHost.client();
        client.thirdPerson = true;
        IItemHandlerModifiable body = CuriosApi.getCuriosInventory(ClientTestHost.player()).resolve().orElseThrow()
                .getStacksHandler("body").orElseThrow().getStacks();
        ItemStack protector = new ItemStack(ModItems.PROTECTOR_OF_EXISTENCE.get());
        // A copy goes in so the original stays available for the direct render at the end.
        body.insertItem(0, protector.m_41777_(), false);
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        assertTrue(client.lastWorldBuffers.vertexCount("vskillmkill97_devium_rays") > 0);
        body.extractItem(0, 1, false);
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        // Once the item is extracted, the rays must be gone from the next frame.
        assertEquals(0, client.lastWorldBuffers.vertexCount("vskillmkill97_devium_rays"));

        PlayerRenderer renderer = client.entityRenderDispatcher().playerRenderers().get("default");
        MultiBufferSource.BufferSource noWearer = new MultiBufferSource.BufferSource();
        // Called directly with no wearer in the slot context and its own buffer source, so any
        // vertex would come only from this call.
        CuriosRendererRegistry.getRenderer(protector.m_41720_()).orElseThrow().render(protector,
                new SlotContext("body", null, 0, false, true), new PoseStack(), renderer, noWearer,
                0xF000F0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        // Without a wearer the renderer must draw nothing.
        assertEquals(0, noWearer.vertexCount());
    }
}
