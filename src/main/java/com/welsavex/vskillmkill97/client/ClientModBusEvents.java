/*
 * Sets up the mod's client side on the Forge mod event bus: a key mapping, render layers for
 * compressed blocks, entity renderers, extra player-renderer layers, dynamic item models, menu
 * screens, bow model properties and two core shaders. Each public static handler reacts to one
 * Forge event, and the two FMLClientSetupEvent handlers push their registry work through
 * enqueueWork so it runs on the main thread. The bow properties compute their values from how many
 * ticks the holder has been using the stack and hand that to the bow item classes.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.compat.curios.client.CuriosCompatClient;
import com.welsavex.vskillmkill97.item.LongBowOfTheInevitableItem;
import com.welsavex.vskillmkill97.item.SingulariumBowItem;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModMenus;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registered only on the client and on the mod bus, so every handler below runs during client
 * loading, not in game ticks.
 */
@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientModBusEvents {
    /**
     * Both ids live in the vskillmkill97 namespace and are read through the resource provider in
     * registerShaders.
     */
    private static final ResourceLocation SPACE_REFRACTION_SHADER = new ResourceLocation("vskillmkill97", "space_refraction");
    private static final ResourceLocation SINGULARIUM_HALO_SHADER = new ResourceLocation("vskillmkill97", "singularium_halo");

    /**
     * Everything here is static and called by the event bus, so no instance is ever needed.
     */
    private ClientModBusEvents() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(DeviumModeKeyMapping.TOGGLE_MODE);
    }

    @SubscribeEvent
    public static void setupCompressedBlockRenderLayers(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the render-layer map is changed on the main thread; every
        // id from compressedBlockIds gets the same RenderType.m_110463_() layer.
        event.enqueueWork(() -> ModBlocks.compressedBlockIds()
                .forEach(id -> ItemBlockRenderTypes.setRenderLayer(ModBlocks.compressedBlock(id).get(), RenderType.m_110463_())));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The regular and duplicate entity types share one renderer class, so they are drawn the
        // same way.
        event.registerEntityRenderer(ModEntities.WELSAVEX.get(), Killmkill97Renderer::new);
        event.registerEntityRenderer(ModEntities.WELSAVEX_DUPLICATE.get(), Killmkill97Renderer::new);
        event.registerEntityRenderer(ModEntities.GUARDIAN_WITHER.get(), GuardianWitherRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_BLOCK.get(), ThrownBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.REBELLION_BLOCK.get(), RebellionBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.LASER_BEAM.get(), LaserBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.LASER_BARRAGE_ZONE.get(), LaserBarrageZoneRenderer::new);
        event.registerEntityRenderer(ModEntities.HEAVENFALL_BEAM.get(), HeavenfallBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.EXPLOSIVE_ORB.get(), ExplosiveOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_HOLE_PROJECTILE.get(), BlackHoleProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.METEOR.get(), MeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.SPACE_FRAGMENT.get(), SpaceFragmentRenderer::new);
        event.registerEntityRenderer(ModEntities.BUFFALO_AFTERIMAGE.get(), BuffaloAfterimageRenderer::new);
        event.registerEntityRenderer(ModEntities.GREAT_SWORD.get(), GreatSwordRenderer::new);
        event.registerEntityRenderer(ModEntities.SINGULARIUM_ARROW.get(), SingulariumArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.INEVITABLE_ARROW.get(), InevitableArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.INEVITABLE_ARROW_RAIN.get(), InevitableArrowRainRenderer::new);
    }

    @SubscribeEvent
    public static void addPlayerStatusTintLayer(EntityRenderersEvent.AddLayers event) {
        // Each skin name maps to its own PlayerRenderer, so the three layers are attached once per
        // skin; the null check skips names with no renderer.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new PlayerStatusTintLayer(renderer));
                renderer.m_115326_(new SingulariumProtectorLayer(renderer));
                renderer.m_115326_(new SingulariumProtectorShieldLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void makeDeviumModelDynamic(ModelEvent.ModifyBakingResult event) {
        // Each listed item id goes through makeDynamic, so adding an item to this list is all that
        // is needed to give it the wrapped model.
        makeDynamic(event, "devium_ingot");
        makeDynamic(event, "button_of_annihilation");
        makeDynamic(event, "sword_of_spacetime");
        makeDynamic(event, "protector_of_existence");
        makeDynamic(event, "long_bow_of_the_inevitable");
    }

    // Wraps the item's inventory model in a DeviumBakedModel unless it is already wrapped.
    private static void makeDynamic(ModelEvent.ModifyBakingResult event, String itemId) {
        ModelResourceLocation id = new ModelResourceLocation(new ResourceLocation("vskillmkill97", itemId), "inventory");
        // computeIfPresent leaves the baked map untouched when the inventory model is missing, so
        // an unknown id is skipped without error.
        event.getModels().computeIfPresent(id, (key, model) -> model instanceof DeviumBakedModel
                ? model
                : new DeviumBakedModel(model));
    }

    @SubscribeEvent
    public static void registerCuriosBodyRenderer(FMLClientSetupEvent event) {
        // The menu screens and item properties all change shared registries, so they run together
        // inside one enqueueWork task on the main thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(
                    ModMenus.SINGULARIUM_PROTECTOR.get(),
                    (menu, inventory, title) -> new SingulariumProtectorScreen(menu, inventory, title)
            );
            MenuScreens.m_96206_(
                    ModMenus.SINGULARIUM_CONDENSER.get(),
                    (menu, inventory, title) -> new SingulariumCondenserScreen(menu, inventory, title)
            );
            MenuScreens.m_96206_(
                    ModMenus.LARGE_CRAFTING_STATION.get(),
                    (menu, inventory, title) -> new LargeCraftingStationScreen(menu, inventory, title)
            );
            ItemProperties.register(ModItems.SINGULARIUM_BOW.get(), new ResourceLocation("minecraft", "pull"),
                    (stack, level, entity, seed) -> {
                        // Gives 0 when there is no holder or when the holder's m_21211_ is not
                        // this very stack (a reference check), so a bow that is only carried shows
                        // no pull.
                        if (entity == null || entity.m_21211_() != stack) {
                            return 0.0F;
                        }
                        // Elapsed ticks are the full m_41779_ length minus the m_21212_ remainder;
                        // for example 100 minus 80 gives 20 ticks of drawing.
                        int elapsedUseTicks = stack.m_41779_() - entity.m_21212_();
                        return SingulariumBowItem.getPullProgress(elapsedUseTicks, stack, entity.m_9236_().m_9598_());
                    });
            ItemProperties.register(ModItems.LONG_BOW_OF_THE_INEVITABLE.get(), new ResourceLocation("minecraft", "pull"),
                    (stack, level, entity, seed) -> {
                        if (entity == null || entity.m_21211_() != stack) {
                            return 0.0F;
                        }
                        int elapsedUseTicks = stack.m_41779_() - entity.m_21212_();
                        // While m_6144_ is true the death-ray curve is used, and it depends on
                        // elapsed ticks alone, without the stack or registry access.
                        if (entity.m_6144_()) {
                            return LongBowOfTheInevitableItem.getDeathRayPullProgress(elapsedUseTicks);
                        }
                        return LongBowOfTheInevitableItem.getPullProgress(elapsedUseTicks, stack, entity.m_9236_().m_9598_());
                    });
            // The pulling flag selects the drawing model; unlike pull it also demands m_6117_, and
            // a true m_6144_ forces 1 whatever the elapsed time.
            ItemProperties.register(ModItems.LONG_BOW_OF_THE_INEVITABLE.get(), new ResourceLocation("minecraft", "pulling"),
                    (stack, level, entity, seed) -> {
                        if (entity == null || !entity.m_6117_() || entity.m_21211_() != stack) {
                            return 0.0F;
                        }
                        if (entity.m_6144_()) {
                            return 1.0F;
                        }
                        int elapsedUseTicks = stack.m_41779_() - entity.m_21212_();
                        return LongBowOfTheInevitableItem.isDrawing(elapsedUseTicks, stack, entity.m_9236_().m_9598_()) ? 1.0F : 0.0F;
                    });
            // Same checks as the long bow's pulling flag but with no m_6144_ branch, so this bow's
            // drawing state always comes from isDrawing.
            ItemProperties.register(ModItems.SINGULARIUM_BOW.get(), new ResourceLocation("minecraft", "pulling"),
                    (stack, level, entity, seed) -> {
                        if (entity == null || !entity.m_6117_() || entity.m_21211_() != stack) {
                            return 0.0F;
                        }
                        int elapsedUseTicks = stack.m_41779_() - entity.m_21212_();
                        return SingulariumBowItem.isDrawing(elapsedUseTicks, stack, entity.m_9236_().m_9598_()) ? 1.0F : 0.0F;
                    });
        });

        // The Curios-side renderers are queued only when a mod with the id curios is loaded, so
        // without it CuriosCompatClient is never called.
        if (ModList.get().isLoaded("curios")) {
            event.enqueueWork(CuriosCompatClient::registerRenderers);
        }
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // The ShaderInstance constructor can throw IOException, which is passed up to the event;
        // once the shader is ready, the callback hands it to the renderer that stores it.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), SPACE_REFRACTION_SHADER,
                DefaultVertexFormat.f_85814_), SpaceSlashRefractionRenderer::setShader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(), SINGULARIUM_HALO_SHADER,
                DefaultVertexFormat.f_85819_), SingulariumGuiHaloRenderer::setHaloMaskShader);
    }
}
