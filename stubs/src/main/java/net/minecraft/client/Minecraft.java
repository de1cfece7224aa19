// Stand-in for Minecraft's Minecraft client class (host code that cannot be had here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkRegistry;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The client, without a window: it loads the client resources the mods name (key mappings,
 * shaders, baked models, entity renderers and layers), joins the integrated server as one local
 * player, and then runs client ticks and frames. Its level is the client's copy of the server
 * level the player is in: blocks are read from it, the entities the player tracks are copied in
 * each tick with their position, rotation and synced data, as the server's packets would bring
 * them. A frame draws the entities in view, posts the level stages, the HUD and the open screen,
 * all into recording buffers.
 */
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static volatile Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final GameRenderer f_91063_;
    public MultiPlayerGameMode f_91072_;
    public final Font f_91062_ = new Font();
    @Nullable
    public Screen f_91080_;
    public final Options options = new Options();
    /** Shift held for GUI clicks. */
    public boolean shiftDown;
    /** Draw the local player too (third-person view). */
    public boolean thirdPerson;
    public double mouseX;
    public double mouseY;

    private final ResourceProvider resources;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    /** The baked models by id, after the mods changed them. */
    public final Map<ResourceLocation, BakedModel> bakedModels = new HashMap<>();
    public final List<ShaderInstance> shaders = new ArrayList<>();
    public final List<KeyMapping> modKeyMappings = new ArrayList<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new LinkedHashMap<>();

    @Nullable
    private ServerPlayer serverPlayer;
    private int ticks;
    /** What the last frame drew: the world's buffers and the HUD/screen graphics. */
    public MultiBufferSource.BufferSource lastWorldBuffers;
    public GuiGraphics lastGui;
    public final List<Entity> lastRenderedEntities = new ArrayList<>();

    /** The client of the loaded mods: their key mappings, then the resource reload. */
    public Minecraft(ResourceProvider resources, int width, int height) {
        this.resources = resources;
        this.window = new Window(width, height);
        this.mainRenderTarget = new TextureTarget(width, height, true, f_91002_);
        this.f_91063_ = new GameRenderer(resources);
        this.itemRenderer = new ItemRenderer(this::itemModel);
        instance = this;
        postModBus(new RegisterKeyMappingsEvent(modKeyMappings));
        reloadResources();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    // ---- resources ----

    /** The resource reload: shaders, models (then the mods' changes), entity renderers and their layers. */
    public void reloadResources() {
        shaders.clear();
        postModBus(new RegisterShadersEvent(resources, shaders));
        bakedModels.clear();
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            bakedModels.put(new ModelResourceLocation(id, "inventory"), new FlatItemModel());
        }
        postModBus(new ModelEvent.ModifyBakingResult(bakedModels));
        itemRenderer.models.clear();
        rendererProviders.clear();
        postModBus(new EntityRenderersEvent.RegisterRenderers(rendererProviders));
        entityRenderDispatcher.build(rendererProviders, itemRenderer, blockRenderDispatcher);
        postModBus(new EntityRenderersEvent.AddLayers(entityRenderDispatcher.playerRenderers()));
    }

    private BakedModel itemModel(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        BakedModel model = id == null ? null : bakedModels.get(new ModelResourceLocation(id, "inventory"));
        // A registered item with no baked model, or with no id, gets a new flat square model here,
        // whereas Minecraft falls back to its missing model.
        return model != null ? model : new FlatItemModel();
    }

    private static void postModBus(Event event) {
        for (ModContainer container : ModList.get().getMods()) {
            container.getEventBus().post(event);
        }
    }

    /** An item's generated model: one flat square, front and back. */
    private static final class FlatItemModel implements BakedModel {
        private static final List<BakedQuad> QUADS = List.of(
                new BakedQuad(square(0.53125F, false), Direction.SOUTH),
                new BakedQuad(square(0.46875F, true), Direction.NORTH));

        private static int[] square(float z, boolean back) {
            float[][] corners = back ? new float[][] {{1, 0}, {1, 1}, {0, 1}, {0, 0}}
                    : new float[][] {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            int[] data = new int[12];
            for (int corner = 0; corner < 4; corner++) {
                data[corner * 3] = Float.floatToIntBits(corners[corner][0]);
                data[corner * 3 + 1] = Float.floatToIntBits(corners[corner][1]);
                data[corner * 3 + 2] = Float.floatToIntBits(z);
            }
            return data;
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
            return side == null ? QUADS : List.of();
        }

        @Override
        public boolean m_7521_() {
            return false;
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }
    }

    // ---- the connection to the integrated server ----

    /** Joins the server as the given player: the client level, the local player and the packets both ways. */
    public void joinServer(ServerPlayer player) {
        this.serverPlayer = player;
        // Joining (again, or as another player) starts from a new client level and local player,
        // with no screen open.
        this.f_91073_ = null;
        this.f_91074_ = null;
        this.f_91080_ = null;
        NetworkRegistry.setLocalClientPlayer(() -> this.serverPlayer);
        this.f_91072_ = new MultiPlayerGameMode(new MultiPlayerGameMode.ServerConnection() {
            @Override
            public void useItem(InteractionHand hand) {
                ServerPlayer sender = serverPlayer;
                if (sender != null) {
                    sender.gameMode().useItem(sender, sender.m_9236_(), sender.m_21120_(hand), hand);
                }
            }

            @Override
            public void releaseUseItem() {
                ServerPlayer sender = serverPlayer;
                if (sender != null) {
                    sender.releaseUsingItem();
                }
            }

            @Override
            public void clickMenuButton(int containerId, int buttonId) {
                ServerPlayer sender = serverPlayer;
                AbstractContainerMenu menu = sender == null ? null : sender.f_36096_;
                if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(sender) && menu.m_6366_(sender, buttonId)) {
                    menu.broadcastChanges();
                }
            }

            @Override
            public void clickSlot(int containerId, int slotId, int button, ClickType clickType) {
                ServerPlayer sender = serverPlayer;
                AbstractContainerMenu menu = sender == null ? null : sender.f_36096_;
                if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(sender)) {
                    menu.clicked(slotId, button, clickType, sender);
                    menu.broadcastChanges();
                }
            }
        });
        syncFromServer();
        // The server's recipes arrive with the level (its tags are the shared registries' own).
        MinecraftForge.EVENT_BUS.post(new RecipesUpdatedEvent(f_91073_.m_7465_()));
    }

    private void newLevel(ServerLevel serverLevel) {
        this.f_91073_ = new ClientLevel(serverLevel.m_46472_(), serverLevel.m_9598_(), serverLevel.m_7465_(), serverLevel);
        this.f_91073_.tickClock(serverLevel.m_46467_(), serverLevel.m_46468_(), true);
        LocalPlayer local = new LocalPlayer(f_91073_, serverPlayer.m_20148_(), serverPlayer.getScoreboardName());
        local.setId(serverPlayer.m_19879_());
        local.f_108618_ = new KeyboardInput(options);
        local.closeContainerOnServer = () -> {
            if (serverPlayer != null) {
                serverPlayer.closeContainer();
            }
        };
        copyEntity(serverPlayer, local, true);
        this.f_91074_ = local;
        f_91073_.m_7967_(local);
    }

    /** What the server sends each tick: the level the player is in, its time, and the entities the player tracks. */
    private void syncFromServer() {
        if (serverPlayer == null) {
            return;
        }
        ServerLevel serverLevel = serverPlayer.m_284548_();
        if (f_91073_ == null || f_91073_.m_46472_() != serverLevel.m_46472_() || f_91074_ == null) {
            newLevel(serverLevel);
        }
        copyEntity(serverPlayer, f_91074_, false);
        copyInventory(serverPlayer.m_150109_(), f_91074_.m_150109_());
        f_91074_.gameMode = serverPlayer.getGameMode();
        List<Entity> seen = new ArrayList<>();
        for (Entity entity : serverLevel.allEntities()) {
            if (entity == serverPlayer || entity.m_213877_()
                    || !serverLevel.m_7726_().trackingPlayers(entity).contains(serverPlayer)) {
                continue;
            }
            Entity copy = f_91073_.m_6815_(entity.m_19879_());
            if (copy == null || copy.m_6095_() != entity.m_6095_()) {
                copy = entity.m_6095_().m_20615_(f_91073_);
                if (copy == null) {
                    continue;
                }
                copy.setId(entity.m_19879_());
                copy.setUUID(entity.m_20148_());
                copyEntity(entity, copy, true);
                f_91073_.m_7967_(copy);
            } else {
                copyEntity(entity, copy, false);
            }
            seen.add(copy);
        }
        for (Entity copy : f_91073_.allEntities()) {
            if (copy != f_91074_ && !seen.contains(copy)) {
                copy.setRemoved(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    private static void copyEntity(Entity from, Entity to, boolean spawn) {
        if (!spawn) {
            to.m_146867_();
        }
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        if (spawn) {
            to.m_146867_();
        }
        to.m_20256_(from.m_20184_());
        to.f_19797_ = from.f_19797_;
        to.m_6862_(from.m_6144_());
        to.f_19804_.assignValues(from.f_19804_.packAll());
        if (from instanceof LivingEntity fromLiving && to instanceof LivingEntity toLiving) {
            toLiving.f_20883_ = fromLiving.f_20883_;
            toLiving.f_20916_ = fromLiving.f_20916_;
            toLiving.f_20919_ = fromLiving.f_20919_;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!(to instanceof net.minecraft.world.entity.player.Player)) {
                    toLiving.m_8061_(slot, fromLiving.m_6844_(slot).m_41777_());
                }
            }
        }
        if (from instanceof ItemEntity fromItem && to instanceof ItemEntity toItem) {
            toItem.setItem(fromItem.m_32055_().m_41777_());
        }
    }

    private static void copyInventory(Inventory from, Inventory to) {
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            ItemStack stack = from.m_8020_(slot);
            if (!ItemStack.matches(stack, to.m_8020_(slot))) {
                to.m_6836_(slot, stack.m_41777_());
            }
        }
        to.selected = from.selected;
    }

    // ---- ticks ----

    /** One client tick (twenty a second). */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncFromServer();
        if (f_91073_ != null && serverPlayer != null) {
            ServerLevel serverLevel = serverPlayer.m_284548_();
            f_91073_.tickClock(serverLevel.m_46467_(), serverLevel.m_46468_(), serverLevel.m_46467_() % 20 == 0);
        }
        if (f_91080_ != null) {
            f_91080_.tick();
        } else if (f_91074_ != null) {
            handleKeybinds();
        }
        if (f_91074_ != null) {
            f_91074_.updateUsingItem();
            f_91074_.tickInput();
        }
        soundManager.m_120389_();
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Attack and use presses in the world: the interaction event first; a cancelled one does nothing.
     * While an item is in use, the presses are dropped, and letting go of the use key releases the item.
     */
    private void handleKeybinds() {
        if (f_91074_.m_6117_()) {
            if (!options.keyUse.isDown()) {
                f_91072_.releaseUsingItem(f_91074_);
            }
            while (options.keyAttack.m_90859_()) {
            }
            while (options.keyUse.m_90859_()) {
            }
            return;
        }
        // An attack press only counts a swing here, while Minecraft also attacks the entity or
        // breaks the block under the crosshair before swinging.
        while (options.keyAttack.m_90859_()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0,
                    options.keyAttack, InteractionHand.MAIN_HAND);
            if (!MinecraftForge.EVENT_BUS.post(event) && event.shouldSwingHand()) {
                f_91074_.swings++;
            }
        }
        // A use press only tries an item use in the main hand, unlike Minecraft, which tries each
        // hand in turn and first the entity or block under the crosshair.
        while (options.keyUse.m_90859_()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1,
                    options.keyUse, InteractionHand.MAIN_HAND);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                f_91072_.useItem(f_91074_, InteractionHand.MAIN_HAND);
            }
        }
    }

    // ---- input ----

    /** A key went down (action 1) or up (action 0) in the window. */
    public void keyPress(int key, int action) {
        InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(key);
        if (f_91080_ != null) {
            // Only presses reach the screen, with scancode and modifiers fixed at 0; Minecraft
            // passes the real values, treats repeats (action 2) as presses and sends releases to
            // the screen's keyReleased.
            if (action == 1 && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(f_91080_, key))) {
                f_91080_.keyPressed(key, 0, 0);
            }
            return;
        }
        KeyMapping.set(input, action != 0);
        if (action == 1) {
            KeyMapping.click(input);
        }
    }

    /** A mouse button went down (action 1) or up (action 0) at the cursor. */
    public void mouseButton(int button, int action) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) {
            return;
        }
        if (f_91080_ != null) {
            // A released button never reaches the screen here, whereas Minecraft calls the
            // screen's mouseReleased for it.
            if (action == 1 && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, mouseX, mouseY, button))) {
                f_91080_.m_6375_(mouseX, mouseY, button);
            }
            return;
        }
        InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(input, action != 0);
        if (action == 1) {
            KeyMapping.click(input);
        }
    }

    public void m_91152_(@Nullable Screen screen) {
        // A null screen only closes the open one here; Minecraft would instead open its title
        // screen when there is no level, or its death screen for a dying player.
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen))) {
            return;
        }
        if (f_91080_ != null && f_91080_ != screen) {
            f_91080_.removed();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    // ---- frames ----

    /** One frame: the world (entities in view, the level stages, the post effect), then the HUD and the screen. */
    public void renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.clear();
        lastRenderedEntities.clear();
        if (f_91073_ != null && f_91074_ != null) {
            Camera camera = f_91063_.getMainCamera();
            camera.setup(f_91074_, partialTick);
            Quaternionf view = new Quaternionf().rotationXYZ((float) Math.toRadians(camera.xRot()),
                    (float) Math.toRadians(camera.yRot() + 180.0F), 0.0F);
            PoseStack poseStack = new PoseStack();
            poseStack.m_252781_(view);
            // The field of view is fixed at 70 degrees here, whereas Minecraft takes it from the
            // options.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D),
                    (float) window.width() / window.height(), 0.05F, 512.0F);
            Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
            frustum.prepare(camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_);
            entityRenderDispatcher.setCameraOrientation(new Quaternionf(view).conjugate());
            renderEntities(camera, frustum, poseStack, buffers, partialTick);
            // Every stage is posted back to back with a new level renderer and no terrain drawn
            // between them, unlike Minecraft, which posts each stage at its own point while
            // drawing the level.
            LevelRenderer levelRenderer = new LevelRenderer();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, poseStack, projection,
                        ticks, partialTick, camera, frustum));
            }
            buffers.endBatch();
            PostChain effect = f_91063_.m_109149_();
            if (effect != null) {
                effect.process(partialTick);
            }
        }
        lastWorldBuffers = buffers;
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_(), new MultiBufferSource.BufferSource());
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partialTick));
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                // Nothing is drawn between an overlay's Pre and Post here, while Forge's GUI
                // renders the overlay itself at that point.
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay.type()))) {
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay.type()));
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
        graphics.m_280262_();
        lastGui = graphics;
    }

    private void renderEntities(Camera camera, Frustum frustum, PoseStack poseStack, MultiBufferSource buffers,
            float partialTick) {
        double camX = camera.m_90583_().f_82479_;
        double camY = camera.m_90583_().f_82480_;
        double camZ = camera.m_90583_().f_82481_;
        for (Entity entity : f_91073_.allEntities()) {
            if (entity == f_91074_ && !thirdPerson) {
                continue;
            }
            EntityRenderer<? super Entity> renderer = entityRenderDispatcher.getRenderer(entity);
            if (renderer == null || !(entity.f_19811_ || renderer.m_5523_(entity, frustum, camX, camY, camZ))) {
                continue;
            }
            double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick - camX;
            double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick - camY;
            double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick - camZ;
            float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
            // Every entity is drawn at full brightness, where Minecraft reads the packed light
            // from the level at the entity's position.
            entityRenderDispatcher.render(entity, x, y, z, yaw, partialTick, poseStack, buffers, FULL_BRIGHT);
            lastRenderedEntities.add(entity);
        }
    }

    // ---- tooltips ----

    /** A stack's tooltip: its name, the item's own lines, its main-hand modifiers, then the tooltip event. */
    public List<Component> tooltipLines(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, f_91073_, lines, TooltipFlag.NORMAL);
        // Only main-hand modifiers are listed, with the amount as a raw double; Minecraft lists
        // the modifiers of each equipment slot and formats the amount to at most two decimals.
        var modifiers = stack.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
        if (!modifiers.isEmpty()) {
            lines.add(Component.m_237113_(""));
            lines.add(Component.m_237115_("item.modifiers.mainhand"));
            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                double amount = entry.getValue().m_22218_();
                if (entry.getValue().m_22209_().equals(Item.f_41374_) && f_91074_ != null) {
                    amount += f_91074_.getAttributeBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
                }
                lines.add(Component.m_237110_("attribute.modifier.equals.0",
                        String.valueOf(amount), Component.m_237115_(entry.getKey().getDescriptionId())));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, f_91074_, lines, TooltipFlag.NORMAL));
        return lines;
    }

    // ---- accessors ----

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public EntityRenderDispatcher entityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    @Nullable
    public Entity m_91288_() {
        return f_91074_;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }
}
