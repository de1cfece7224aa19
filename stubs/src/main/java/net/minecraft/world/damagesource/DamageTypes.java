// Stand-in for Minecraft's DamageTypes (host code that cannot be had here).
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the host's own damage types, and their built-in definitions. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> ARROW = key("arrow");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }

    /** Hands every built-in damage type to the registry being filled. */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        // Minecraft's bootstrap takes a bootstrap context and registers many more types, some with
        // death-message and effect settings; this stub hands only these twelve, with no such
        // settings, to a plain callback.
        register.accept(f_286979_, new DamageType("genericKill", 0.0F));
        register.accept(GENERIC, new DamageType("generic", 0.0F));
        register.accept(ON_FIRE, new DamageType("onFire", 0.0F));
        register.accept(FALL, new DamageType("fall", 0.0F));
        register.accept(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        register.accept(MAGIC, new DamageType("magic", 0.0F));
        register.accept(WITHER, new DamageType("wither", 0.0F));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1F));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1F));
        register.accept(EXPLOSION, new DamageType("explosion", "always", 0.1F));
        register.accept(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F));
        register.accept(ARROW, new DamageType("arrow", 0.1F));
    }
}
