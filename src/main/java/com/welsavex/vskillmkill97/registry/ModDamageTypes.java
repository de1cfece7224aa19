/*
 * Declares eight damage type keys in the vskillmkill97 namespace and builds DamageSource objects
 * from them. The keys only name entries and register nothing themselves. The source methods
 * resolve a key through the registry access reached from an entity, so the matching damage type
 * must be present there when they run.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class ModDamageTypes {
    /**
     * Each key's path is its field name in lower case; for example, SPACETIME_EXECUTION uses
     * spacetime_execution.
     */
    public static final ResourceKey<DamageType> SINGULARIUM_ARROW = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "singularium_arrow")
    );

    public static final ResourceKey<DamageType> SKILL = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "skill")
    );

    public static final ResourceKey<DamageType> SKILL_EXPLOSION = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "skill_explosion")
    );

    public static final ResourceKey<DamageType> EXPLOSIVE_ORB = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "explosive_orb")
    );

    public static final ResourceKey<DamageType> METEOR = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "meteor")
    );

    public static final ResourceKey<DamageType> NUKE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "nuke")
    );

    public static final ResourceKey<DamageType> SPACE_SLASH = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "space_slash")
    );

    public static final ResourceKey<DamageType> SPACETIME_EXECUTION = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("vskillmkill97", "spacetime_execution")
    );

    private ModDamageTypes() {
    }

    /**
     * The key is resolved again on every call. The context entity is only the route to the
     * registry: it is not stored in the DamageSource, which here carries no entities.
     */
    public static DamageSource source(Entity context, ResourceKey<DamageType> type) {
        return new DamageSource(context.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(type));
    }

    /**
     * Uses the same lookup but records directEntity and causingEntity separately. For a projectile
     * hit, the projectile can be the direct entity and its shooter the cause. context does not
     * have to be either of them.
     */
    public static DamageSource source(Entity context, ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        return new DamageSource(context.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(type), directEntity, causingEntity);
    }
}
