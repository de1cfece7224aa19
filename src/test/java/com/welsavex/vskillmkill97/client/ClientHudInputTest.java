/*
 * Drives the test client through payloads the server sends to its player, then reads back what the
 * next tick and frame drew: GUI fills and text, buffer uploads, world buffers, post shaders and
 * input. Each test starts from ClientTestHost.reset(); a later cleanup releases the keys and mouse
 * button the tests press, clears the m_6862_ flag and empties the main hand, so state set by one
 * test doesn't carry into the next. A tick is run after each payload or inventory change and
 * before each frame, because the assertions read state the client only updates on ticks.
 * worldStop() builds the time-stop payload several tests reuse, either active or idle.
 */
package com.welsavex.vskillmkill97.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.welsavex.vskillmkill97.network.ButtonOfAnnihilationCooldownPayload;
import com.welsavex.vskillmkill97.network.GreatSwordStunPayload;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerNukeFlashPayload;
import com.welsavex.vskillmkill97.network.SingulariumProtectorShieldPayload;
import com.welsavex.vskillmkill97.network.SpacetimeSwordTimeStopPayload;
import com.welsavex.vskillmkill97.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** HUD and world drawings follow the client states, tooltips, locked input and the gray shader. */
class ClientHudInputTest {
    @BeforeEach
    void freshClient() {
        ClientTestHost.reset();
    }

    /**
     * World-mode time stop centred 4 blocks from the player on the third coordinate, with a fresh
     * UUID each call; active selects PHASE_ACTIVE, otherwise PHASE_IDLE.
     */
    private static SpacetimeSwordTimeStopPayload worldStop(boolean active) {
        ServerPlayer player = ClientTestHost.player();
        return new SpacetimeSwordTimeStopPayload(SpacetimeSwordTimeStopPayload.MODE_WORLD,
                active ? SpacetimeSwordTimeStopPayload.PHASE_ACTIVE : SpacetimeSwordTimeStopPayload.PHASE_IDLE, active,
                UUID.randomUUID(), player.m_20185_(), player.m_20186_(), player.m_20189_() + 4.0D, 100);
    }

    @AfterEach
    void releaseKeysAndHands() {
        ClientTestHost.client().keyPress(GLFW.GLFW_KEY_W, 0);
        ClientTestHost.client().mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0);
        ClientTestHost.player().m_6862_(false);
        ClientTestHost.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void hudPiecesDrawWhenTheirStateIsSet() throws java.io.IOException {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUTTON_OF_ANNIHILATION.get()));
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        // Baseline fill count with only the button held, so the shield, cooldown and flash fills
        // below are measured as an increase of more than four.
        int plainFills = client.lastGui.fills.size();
        assertTrue(client.lastGui.textStrings().stream().noneMatch(text -> text.startsWith("PROTECTOR")));

        int drawsBefore = BufferUploader.DRAWN.size();
        // Slot 3 gets an ingot here and is emptied again after the HUD checks, so the time-stop
        // part runs without it.
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.SINGULARIUM_INGOT.get()));
        // Shield payload of 20 of 40 with 1 and 2 as its next pair; the HUD must show them as
        // "PROTECTOR 20/40" and "1/2".
        ModPayloads.sendToPlayer(player, new SingulariumProtectorShieldPayload(true, 20.0F, 40, 1, 2, 100));
        ModPayloads.sendToPlayer(player, new ButtonOfAnnihilationCooldownPayload(600, 50));
        ModPayloads.sendToPlayer(player, new PlayerNukeFlashPayload(100));
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        GuiGraphics gui = client.lastGui;
        assertTrue(gui.textStrings().contains("PROTECTOR 20/40"));
        assertTrue(gui.textStrings().contains("1/2"));
        int width = gui.m_280182_();
        int height = gui.m_280206_();
        // The nuke flash is a fill covering the full width down to the bottom edge, nearly opaque
        // (alpha above 200) and white in its low 24 bits.
        assertTrue(gui.fills.stream().anyMatch(fill -> fill.minX() == 0 && fill.maxX() == width
                && fill.maxY() == height && (fill.color() >>> 24) > 200 && (fill.color() & 0xFFFFFF) == 0xFFFFFF));
        // Fills inside the band from height-8 to height-4, where height-19 marks the hotbar top
        // plus offsets 11 and 15; with a 300-pixel screen that is y 292 to 296.
        long hotbarBars = gui.fills.stream().filter(fill -> fill.minY() >= height - 19 + 11 && fill.maxY() <= height - 19 + 15).count();
        assertEquals(4, hotbarBars);
        assertTrue(gui.fills.size() > plainFills + 4);
        // The last upload is a single four-vertex quad.
        assertEquals(4, BufferUploader.DRAWN.get(BufferUploader.DRAWN.size() - 1).vertices().size());
        assertTrue(BufferUploader.DRAWN.size() > drawsBefore);
        // The texture bound to unit 0 must exist on the classpath; open() throwing IOException
        // fails the test.
        ResourceProvider.CLASSPATH.open(RenderSystem.getShaderTexture(0)).close();
        // Emptied before the time-stop part so that part runs without the ingot.
        player.m_150109_().m_6836_(3, ItemStack.f_41583_);

        ModPayloads.sendToPlayer(player, worldStop(true));
        ClientTestHost.tick(1);
        ClientTestHost.frame();
        // An active world stop must add vertices both to the mod's translucent faces buffer and to
        // lines.
        assertTrue(client.lastWorldBuffers.vertexCount("vskillmkill97_spacetime_sword_translucent_faces") > 0);
        assertTrue(client.lastWorldBuffers.vertexCount("lines") > 0);
    }

    @Test
    void usingTheLongBowSneakingShowsItsPullAndChargeBar() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LONG_BOW_OF_THE_INEVITABLE.get()));
        // The long bow only shows its pull and bar in this state; releaseKeysAndHands() undoes it.
        player.m_6862_(true);
        ClientTestHost.tick(1);
        client.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 1);
        // After 20 ticks of holding the right button the bow's pull property must read 0.2 within
        // 0.01.
        ClientTestHost.tick(20);
        ClientTestHost.frame();
        ItemStack bow = client.f_91074_.m_21205_();
        assertEquals(0.2F, ItemProperties.getProperty(bow.m_41720_(), new ResourceLocation("minecraft", "pull"))
                .call(bow, client.f_91073_, client.f_91074_, 0), 0.01F);
        // The charge bar is identified by this exact ARGB colour, both here and when checking it
        // is gone.
        assertTrue(client.lastGui.fills.stream().anyMatch(fill -> fill.color() == 0xFFB54CFF));
        assertEquals(1, client.m_91106_().playing.size(), "the charge sound plays");

        client.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0);
        // Two ticks let the release reach both the client and server player before checking use
        // stopped.
        ClientTestHost.tick(2);
        ClientTestHost.frame();
        assertFalse(player.m_6117_() || client.f_91074_.m_6117_(), "letting go stops the use on both sides");
        assertEquals(0, client.m_91106_().playing.size(), "the bow's release stops the charge sound");
        assertTrue(client.lastGui.fills.stream().noneMatch(fill -> fill.color() == 0xFFB54CFF));
    }

    @Test
    @SuppressWarnings("unchecked")
    void timeStopLoadsTheGrayPostShaderAndSetsItsStrength() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        // Two shaders are loaded before any time stop, and no post effect is active.
        assertEquals(2, client.shaders.size());
        assertNull(client.f_91063_.m_109149_());
        ModPayloads.sendToPlayer(player, worldStop(true));
        ClientTestHost.tick(1);
        PostChain effect = client.f_91063_.m_109149_();
        assertNotNull(effect);
        // The pass list is private, so it is read by reflection to check the chain has two passes.
        List<PostPass> passes = ObfuscationReflectionHelper.getPrivateValue(PostChain.class, effect, "f_110009_");
        assertEquals(2, passes.size());
        // The first pass's GrayStrength uniform must be raised above zero while the stop is
        // active.
        assertTrue(passes.get(0).m_110074_().m_108952_("GrayStrength").values()[0] > 0.0F);

        ModPayloads.sendToPlayer(player, worldStop(false));
        // After the idle payload and 45 ticks the post effect must be gone; a shorter wait is not
        // checked.
        ClientTestHost.tick(45);
        assertNull(client.f_91063_.m_109149_());
    }

    @Test
    void tooltipsAddTheModAndSwordLines() {
        Minecraft client = ClientTestHost.client();
        List<String> module = client.tooltipLines(new ItemStack(ModItems.SINGULARIUM_EXTRA_LIFE_MODULE.get()))
                .stream().map(Component::getString).toList();
        // The module's tooltip must carry the translated power line built with 16 as its argument.
        assertTrue(module.contains(Component.m_237110_("tooltip.vskillmkill97.module.power", 16).getString()), module::toString);
        List<String> sword = client.tooltipLines(new ItemStack(ModItems.SWORD_OF_SPACETIME.get()))
                .stream().map(Component::getString).toList();
        // The sword's tooltip is matched on this literal text.
        assertTrue(sword.contains("Integer.MAX_VALUE"), sword::toString);
    }

    @Test
    void stunnedOrFrozenLocalPlayerHasItsMovementInputCleared() {
        Minecraft client = ClientTestHost.client();
        ServerPlayer player = ClientTestHost.player();
        // W is held for the whole test, so each return to 1.0 shows the block was lifted rather
        // than the key pressed again.
        client.keyPress(GLFW.GLFW_KEY_W, 1);
        ClientTestHost.tick(1);
        assertEquals(1.0F, client.f_91074_.forwardImpulse);

        ModPayloads.sendToPlayer(player, new GreatSwordStunPayload(true));
        ClientTestHost.tick(1);
        assertEquals(0.0F, client.f_91074_.forwardImpulse);
        // Stun also forces this input flag to false, not only the impulse.
        assertEquals(false, client.f_91074_.f_108618_.f_108568_);

        ModPayloads.sendToPlayer(player, new GreatSwordStunPayload(false));
        ClientTestHost.tick(1);
        assertEquals(1.0F, client.f_91074_.forwardImpulse);

        ModPayloads.sendToPlayer(player, worldStop(true));
        ClientTestHost.tick(1);
        // An active world stop zeroes the impulse as the stun does, with W still held.
        assertEquals(0.0F, client.f_91074_.forwardImpulse);
    }
}
