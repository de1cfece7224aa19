/*
 * Checks the Avaritia compatibility layer against Avaritia's classes, which the test creates by
 * name through reflection. A listener on Forge's event bus, added once when the class loads,
 * records the damage source of each hurt event whose entity is the watched player. The first test
 * arms it by clearing the list and setting the watched player just before the attack, so only that
 * attack's hits are kept. The second test loads the compatibility class again in a separate class
 * loader, where Avaritia's classes can't be reached, and calls it reflectively.
 */
package com.welsavex.vskillmkill97.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.AvaritiaCompatibility;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The tests run with Avaritia's stand-in on the class path (target/avaritia), as the README's start
 * with Avaritia does; its classes are reached by name, as the mod reaches them.
 */
class AvaritiaCompatTest {
    /**
     * Sources of the hurt events on the watched player, in the order they were posted; only the
     * static listener adds to it.
     */
    private static final List<DamageSource> HITS_ON_INFINITE = new CopyOnWriteArrayList<>();
    private static volatile ServerPlayer watched;

    static {
        // Never removed, so it keeps running for every later hurt event; the identity check on
        // watched keeps other players' hits, such as the slasher's, out of the list.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> {
            if (event.getEntity() == watched) {
                HITS_ON_INFINITE.add(event.getSource());
            }
        });
    }

    @AfterEach
    void playersLeave() {
        GameTestHost.removeEntities();
    }

    /** A Sword of Spacetime hit on a player in full Infinity armour is dealt with Avaritia's damage source. */
    @Test
    void fullInfinityArmourIsRecognised() throws ReflectiveOperationException {
        ServerPlayer slasher = GameTestHost.joinPlayer("Slasher");
        ServerPlayer infinite = GameTestHost.joinPlayer("Infinite");
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            // Each slot gets its own armour item, created through the class's public no-argument
            // constructor.
            Item armour = (Item) Class.forName("net.byAqua3.avaritia.item.ItemInfinityArmor").getConstructor().newInstance();
            infinite.m_8061_(slot, new ItemStack(armour));
        }
        assertTrue(AvaritiaCompatibility.hasFullInfinityArmor(infinite));
        slasher.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SWORD_OF_SPACETIME.get()));
        GameTestHost.tick(1);
        // Cleared after the tick, so the list can only hold what the attack below causes.
        HITS_ON_INFINITE.clear();
        watched = infinite;
        slasher.attack(infinite);
        assertFalse(HITS_ON_INFINITE.isEmpty());
        // Compared by class name, since the damage source class is only reachable by name at run
        // time.
        assertEquals("net.byAqua3.avaritia.damage.DamageSourceInfinity", HITS_ON_INFINITE.get(0).getClass().getName());
        assertTrue(AvaritiaCompatibility.isInfinitySource(HITS_ON_INFINITE.get(0)));

        // Emptying any one of the four slots, here the feet, is enough to turn detection off.
        infinite.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        assertFalse(AvaritiaCompatibility.hasFullInfinityArmor(infinite));
    }

    /** The mod and host classes alone (the plain start, without Avaritia): nothing is found, nothing fails. */
    @Test
    void withoutAvaritiaTheCompatibilityStaysOff() throws Exception {
        URL modClasses = AvaritiaCompatibility.class.getProtectionDomain().getCodeSource().getLocation();
        URL logging = org.slf4j.Logger.class.getProtectionDomain().getCodeSource().getLocation();
        URL logOutput = org.slf4j.simple.SimpleLogger.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader sees only the mod classes' location and the two logging jars, with the
        // platform loader as parent, so the application class path, where Avaritia's classes are,
        // is out of its reach.
        try (URLClassLoader withoutAvaritia = new URLClassLoader(new URL[]{modClasses, logging, logOutput}, ClassLoader.getPlatformClassLoader())) {
            Class<?> compat = withoutAvaritia.loadClass(AvaritiaCompatibility.class.getName());
            Class<?> living = withoutAvaritia.loadClass("net.minecraft.world.entity.LivingEntity");
            Class<?> source = withoutAvaritia.loadClass("net.minecraft.world.damagesource.DamageSource");
            // The parameter types come from the same loader; the same-named classes from the
            // test's own loader would not match the method signature.
            Method hasFullArmor = compat.getMethod("hasFullInfinityArmor", living);
            Method isInfinitySource = compat.getMethod("isInfinitySource", source);
            // The null is wrapped in an array so it is passed as the single argument; the null
            // receiver fits a static method. Both calls must answer false rather than throw.
            assertEquals(false, hasFullArmor.invoke(null, new Object[]{null}));
            assertEquals(false, isInfinitySource.invoke(null, new Object[]{null}));
        }
    }
}
