/*
 * Runs the client side of the time stop, stun and nuke effects through Forge event handlers that
 * share static state. In the END phase of each client tick, handlers advance the client-state
 * countdowns and turn the requested gray strength into a post-processing shader whose strength
 * fades out after a world time stop. The same phase counts down a full-screen flash that is drawn
 * in the GUI pass. START-phase handlers capture the local player's yaw and pitch when a freeze
 * begins and reapply them every tick with movement cleared, while a stun only clears movement.
 * Input and screen events are cancelled during a freeze, and interaction keys during a stun as
 * well.
 */
package com.welsavex.vskillmkill97.client;

import com.welsavex.vskillmkill97.entity.GreatSwordStun;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.SpaceSlashTimeStop;
import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownClientState;
import com.welsavex.vskillmkill97.network.LongBowDeathRayCooldownClientState;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerNukeFlashClientState;
import com.welsavex.vskillmkill97.network.SpacetimeSwordCooldownClientState;
import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopClientState;
import com.welsavex.vskillmkill97.network.ToggleDeviumModePayload;
import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "vskillmkill97", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientModEvents {

    /**
     * Loaded as the renderer's post effect whenever a gray strength is visible; only passes that
     * declare a GrayStrength uniform receive that strength.
     */
    private static final ResourceLocation TIME_STOP_SHADER =
            new ResourceLocation("vskillmkill97", "shaders/post/time_stop.json");

    private static final double FROZEN_MOUSE_SENSITIVITY = -0.33333332505491076;

    /**
     * Fade length after a world time stop ends: each tick removes 1/40 = 0.025, so a full strength
     * of 1.0 reaches zero in 40 ticks.
     */
    private static final int TIME_STOP_SHADER_RELEASE_FADE_TICKS = 40;

    /**
     * True while the time stop shader is believed loaded; it is reset only when
     * updateTimeStopShader shuts the shader down.
     */
    private static boolean timeStopShaderActive;

    /**
     * Set once a world time stop is seen with a positive strength; it makes the strength fade
     * instead of snapping to zero, and it is cleared together with the shader.
     */
    private static boolean releasingWorldTimeStopShader;

    /**
     * Strength actually sent to the shader; it only rises while any strength is requested and only
     * falls once none is.
     */
    private static float visibleTimeStopGrayStrength;

    /**
     * Whether frozenYaw and frozenPitch hold a capture for the current freeze; false means the
     * next frozen tick records fresh values.
     */
    private static boolean localPlayerFrozen;

    private static float frozenYaw;

    private static float frozenPitch;

    /**
     * Ticks of nuke flash currently drawn; a value of 100 or more draws the overlay fully opaque.
     */
    private static int visibleNukeFlashTicks;

    // Level whose day time is currently pinned during a world time stop, and the pinned value.
    private static ClientLevel frozenDayTimeLevel;

    private static long frozenDayTime;

    private ClientModEvents() {
    }

    /**
     * There is no phase filter, so this runs at both the start and the end of every client tick.
     * Resetting the level to null while inactive makes the next time stop capture the day time
     * again instead of reusing a stale value.
     */
    @SubscribeEvent
    public static void freezeClientDayTime(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        boolean active = level != null
                && minecraft.f_91074_ != null
                && (SpaceSlashTimeStop.findClientWorldTimeStopOwner(minecraft.f_91074_) != null
                        || SpacetimeSwordTimeStopClientState.isWorldTimeStopActive());
        if (!active) {
            frozenDayTimeLevel = null;
            return;
        }

        // A new level or the first active tick captures the current day time; later calls keep
        // writing that same value back, so any advance between calls is undone.
        if (frozenDayTimeLevel != level) {
            frozenDayTimeLevel = level;
            frozenDayTime = level.m_46468_();
        }
        level.m_104746_(frozenDayTime);
    }

    @SubscribeEvent
    public static void updateTimeStopShader(TickEvent.ClientTickEvent event) {
        // Handled in the END phase only, so the countdowns below advance exactly once per client
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        handleDeviumModeKey(minecraft);
        // These client states are ticked only here, before the world time stop state is read
        // below.
        SpacetimeSwordTimeStopClientState.tick();
        SpacetimeSwordCooldownClientState.tick();
        LongBowDeathRayCooldownClientState.tick();
        ButtonOfAnnihilationCooldownClientState.tick();
        boolean worldTimeStopActive = minecraft.f_91073_ != null
                && minecraft.f_91074_ != null
                && (SpaceSlashTimeStop.findClientWorldTimeStopOwner(minecraft.f_91074_) != null
                        || SpacetimeSwordTimeStopClientState.isWorldTimeStopActive());
        float requestedGrayStrength = getTimeStopGrayStrength(minecraft);

        // Example: strength 1.0 during a world time stop, then 0 requested. The release flag is
        // set, so the strength falls 1.0, 0.975 and so on, reaching 0 after 40 ticks. For other
        // sources the flag stays false and the strength drops to 0 at once.
        if (requestedGrayStrength > 0.0F) {
            if (worldTimeStopActive) {
                releasingWorldTimeStopShader = true;
            }
            visibleTimeStopGrayStrength = Math.max(visibleTimeStopGrayStrength, requestedGrayStrength);
        } else if (releasingWorldTimeStopShader) {
            visibleTimeStopGrayStrength = Math.max(0.0F,
                    visibleTimeStopGrayStrength - (1.0F / TIME_STOP_SHADER_RELEASE_FADE_TICKS));
        } else {
            visibleTimeStopGrayStrength = 0.0F;
        }

        if (visibleTimeStopGrayStrength > 0.0F) {
            // The shader is reloaded whenever the renderer reports no post chain, so an effect
            // cleared elsewhere returns on the next tick; the flag then records whether loading
            // produced a chain.
            if (!timeStopShaderActive || minecraft.f_91063_.m_109149_() == null) {
                minecraft.f_91063_.m_109128_(TIME_STOP_SHADER);
                timeStopShaderActive = minecraft.f_91063_.m_109149_() != null;
            }

            PostChain effect = minecraft.f_91063_.m_109149_();
            if (timeStopShaderActive && effect != null) {
                setPostUniform(effect, "GrayStrength", visibleTimeStopGrayStrength);
            }
        } else if (timeStopShaderActive) {
            minecraft.f_91063_.m_109086_();
            timeStopShaderActive = false;
            releasingWorldTimeStopShader = false;
            if (minecraft.m_91288_() != null) {
                minecraft.f_91063_.m_109106_(minecraft.m_91288_());
            }
        }
    }

    /**
     * Skipped while f_91080_ is set or there is no local player. Each loop iteration consumes one
     * queued press of the toggle key and sends at most one payload.
     */
    private static void handleDeviumModeKey(Minecraft minecraft) {
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null) {
            return;
        }

        while (DeviumModeKeyMapping.TOGGLE_MODE.m_90859_()) {
            boolean mainHand = minecraft.f_91074_.m_21205_().m_150930_(ModItems.BUTTON_OF_ANNIHILATION.get())
                    || minecraft.f_91074_.m_21205_().m_150930_(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
            boolean offHand = minecraft.f_91074_.m_21206_().m_150930_(ModItems.BUTTON_OF_ANNIHILATION.get())
                    || minecraft.f_91074_.m_21206_().m_150930_(ModItems.LONG_BOW_OF_THE_INEVITABLE.get());
            // The main hand wins when both hands hold a matching item; the payload flag is false
            // for the main hand and true for the off hand. With neither, the press is consumed and
            // nothing is sent.
            if (mainHand) {
                ModPayloads.sendToServer(new ToggleDeviumModePayload(false));
            } else if (offHand) {
                ModPayloads.sendToServer(new ToggleDeviumModePayload(true));
            }
        }
    }

    @SubscribeEvent
    public static void updateNukeFlash(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Takes the larger of the nearby bosses' flash and the player's own flash state. A larger
        // request jumps the visible count straight up; otherwise it counts down by one per tick,
        // so the flash fades over that many ticks.
        int requestedFlashTicks = Math.max(getNukeFlashTicks(Minecraft.m_91087_()),
                PlayerNukeFlashClientState.getRemainingTicks());
        if (requestedFlashTicks > visibleNukeFlashTicks) {
            visibleNukeFlashTicks = requestedFlashTicks;
        } else if (visibleNukeFlashTicks > 0) {
            visibleNukeFlashTicks--;
        }
        // The player state is read above before it is ticked here, so this tick uses its value
        // from before the tick.
        PlayerNukeFlashClientState.tick();
    }

    @SubscribeEvent
    public static void renderNukeFlash(RenderGuiEvent.Post event) {
        if (visibleNukeFlashTicks <= 0) {
            return;
        }

        // Example: 50 visible ticks give strength 0.5 and alpha 127, so 0xFFFFFF is drawn at about
        // half opacity; 100 or more ticks clamp to alpha 255.
        float strength = Mth.m_14036_(visibleNukeFlashTicks / 100.0F, 0.0F, 1.0F);
        int alpha = Mth.m_14045_((int) (strength * 255.0F), 0, 255);
        Minecraft minecraft = Minecraft.m_91087_();
        event.getGuiGraphics().m_280509_(0, 0, minecraft.m_91268_().m_85445_(),
                minecraft.m_91268_().m_85446_(), (alpha << 24) | 0xFFFFFF);
    }

    @SubscribeEvent
    public static void renderSpaceSlashRefraction(RenderLevelStageEvent event) {
        // Every level stage is forwarded unfiltered; the dropped-item renderer checks for its own
        // stage.
        SpaceSlashRefractionRenderer.render(event);
        SpacetimeSwordTimeStopRenderer.render(event);
        DeviumDroppedItemRenderer.render(event);
    }

    @SubscribeEvent
    public static void freezeLocalPlayerInput(TickEvent.ClientTickEvent event) {
        // Handled in the START phase, so inputs are cleared and rotation is restored before the
        // rest of the tick runs.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Leaving the freeze drops the capture flag, so the next freeze records the rotation the
        // player has at that moment.
        if (minecraft.f_91074_ == null || !SpaceSlashTimeStop.isEntityFrozen(minecraft.f_91074_)) {
            localPlayerFrozen = false;
            return;
        }

        if (!localPlayerFrozen) {
            frozenYaw = minecraft.f_91074_.m_146908_();
            frozenPitch = minecraft.f_91074_.m_146909_();
            localPlayerFrozen = true;
        }

        // On every frozen tick, key mappings are reset, movement input is cleared and motion is
        // set to the Vec3 constant. Yaw and pitch are then rewritten from the capture, and
        // f_19859_ and f_19860_ get the same values so the two cannot differ.
        KeyMapping.m_90847_();
        clearMovement(minecraft.f_91074_.f_108618_);
        minecraft.f_91074_.m_20256_(Vec3.f_82478_);
        minecraft.f_91074_.m_6858_(false);
        minecraft.f_91074_.m_146922_(frozenYaw);
        minecraft.f_91074_.f_19859_ = frozenYaw;
        minecraft.f_91074_.m_146926_(frozenPitch);
        minecraft.f_91074_.f_19860_ = frozenPitch;
    }

    @SubscribeEvent
    public static void blockGreatSwordStunMovement(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Unlike a freeze, a stun clears movement and calls m_6858_(false) but leaves rotation,
        // motion and key mappings alone.
        if (minecraft.f_91074_ != null && GreatSwordStun.isClientStunned()) {
            clearMovement(minecraft.f_91074_.f_108618_);
            minecraft.f_91074_.m_6858_(false);
        }
    }

    @SubscribeEvent
    public static void blockMovementInput(MovementInputUpdateEvent event) {
        // This event delivers the input after it is rebuilt, so clearing here also covers presses
        // made after the tick-start clear. A freeze is checked on the event's entity, a stun only
        // through the client flag.
        if (SpaceSlashTimeStop.isEntityFrozen(event.getEntity()) || GreatSwordStun.isClientStunned()) {
            clearMovement(event.getInput());
        }
    }

    @SubscribeEvent
    public static void blockInteractionInput(InputEvent.InteractionKeyMappingTriggered event) {
        // Interaction keys are blocked by either a freeze or a stun, while the mouse, wheel and
        // screen handlers below react only to a freeze.
        if (isLocalPlayerInputLocked()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockMouseButtons(InputEvent.MouseButton.Pre event) {
        // GLFW reports a release as action 0, so presses and repeats are cancelled but releases
        // pass, letting buttons held before the freeze be let go.
        if (isLocalPlayerFrozen() && event.getAction() != 0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockMouseWheel(InputEvent.MouseScrollingEvent event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenOpening(ScreenEvent.Opening event) {
        // Opening a screen is cancelled during a freeze; the handlers below also swallow input for
        // any screen that is already open.
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenKeyPress(ScreenEvent.KeyPressed.Pre event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void blockScreenTyping(ScreenEvent.CharacterTyped.Pre event) {
        if (isLocalPlayerFrozen()) {
            event.setCanceled(true);
        }
    }

    private static boolean isLocalPlayerFrozen() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && SpaceSlashTimeStop.isEntityFrozen(minecraft.f_91074_);
    }

    private static boolean isLocalPlayerInputLocked() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null
                && (SpaceSlashTimeStop.isEntityFrozen(minecraft.f_91074_) || GreatSwordStun.isClientStunned());
    }

    /**
     * Zeroes both impulse axes and clears all six key flags; callers pass either the player's
     * input field or the event's input.
     */
    private static void clearMovement(Input input) {
        input.f_108566_ = 0.0F;
        input.f_108567_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    /**
     * After the world owner, sources are checked in order and the first match wins: the sword's
     * world time stop strength, being inside a space slash (1.0), then any boss within 32 blocks
     * with an active space slash whose area overlaps the player's box (1.0). With no level, no
     * player or no source, the result is 0.
     */
    private static float getTimeStopGrayStrength(Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return 0.0F;
        }

        // A world time stop owner takes precedence over any other source.
        var worldOwner = SpaceSlashTimeStop.findClientWorldTimeStopOwner(minecraft.f_91074_);
        if (worldOwner != null) {
            return worldOwner.getWorldTimeStopGrayStrength(0.0F);
        }

        if (SpacetimeSwordTimeStopClientState.isWorldTimeStopActive()) {
            return SpacetimeSwordTimeStopClientState.getWorldGrayStrength();
        }
        if (SpacetimeSwordTimeStopClientState.isInsideSpaceSlash(minecraft.f_91074_)) {
            return 1.0F;
        }

        for (var boss : minecraft.f_91073_.m_6443_(Killmkill97Entity.class,
                minecraft.f_91074_.m_20191_().m_82400_(32.0D), Killmkill97Entity::isSpaceSlashTimeStopActive)) {
            if (boss.getSpaceSlashArea().m_82381_(minecraft.f_91074_.m_20191_())) {
                return 1.0F;
            }
        }
        return 0.0F;
    }

    /**
     * Returns the largest positive flash count among bosses within 192 blocks of the player's box,
     * or 0 when none are near or there is no level or player.
     */
    private static int getNukeFlashTicks(Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return 0;
        }

        int maximumFlashTicks = 0;
        for (var boss : minecraft.f_91073_.m_6443_(Killmkill97Entity.class,
                minecraft.f_91074_.m_20191_().m_82400_(192.0D), candidate -> candidate.getNukeFlashTicks() > 0)) {
            maximumFlashTicks = Math.max(maximumFlashTicks, boss.getNukeFlashTicks());
        }
        return maximumFlashTicks;
    }

    // PostChain keeps its passes private, so they are read by reflection to set the uniform on each pass.
    @SuppressWarnings("unchecked")
    private static void setPostUniform(PostChain chain, String name, float value) {
        // The pass list is read through field f_110009_ on every call; a null list leaves every
        // uniform untouched.
        List<PostPass> passes = (List<PostPass>) ObfuscationReflectionHelper.getPrivateValue(
                PostChain.class,
                chain,
                "f_110009_");
        if (passes == null) {
            return;
        }

        for (PostPass pass : passes) {
            // Only passes that declare the named uniform are written; the others are skipped
            // rather than failing.
            if (pass.m_110074_().m_108952_(name) != null) {
                pass.m_110074_().m_108960_(name).m_5985_(value);
            }
        }
    }
}
