/*
 * Declares the mod's entity types in one DeferredRegister. Each type is built from a constructor
 * reference, a MobCategory and the same chain of builder calls, then finished with its full
 * registered name. The suppliers run only after register attaches ENTITY_TYPES to the mod event
 * bus, so no RegistryObject here resolves before that. Apart from class, category and name, the
 * chains differ only in the numbers they pass, in whether m_20719_ is called (four of the
 * seventeen types call it), and in the explicit type argument used by the three arrow types.
 */
package com.welsavex.vskillmkill97.registry;

import com.welsavex.vskillmkill97.entity.BlackHoleProjectileEntity;
import com.welsavex.vskillmkill97.entity.BuffaloAfterimageEntity;
import com.welsavex.vskillmkill97.entity.ExplosiveOrbEntity;
import com.welsavex.vskillmkill97.entity.GreatSwordEntity;
import com.welsavex.vskillmkill97.entity.GuardianWitherEntity;
import com.welsavex.vskillmkill97.entity.HeavenfallBeamEntity;
import com.welsavex.vskillmkill97.entity.InevitableArrowEntity;
import com.welsavex.vskillmkill97.entity.InevitableArrowRainEntity;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.LaserBarrageZoneEntity;
import com.welsavex.vskillmkill97.entity.LaserBeamEntity;
import com.welsavex.vskillmkill97.entity.MeteorEntity;
import com.welsavex.vskillmkill97.entity.RebellionBlockEntity;
import com.welsavex.vskillmkill97.entity.SingulariumArrowEntity;
import com.welsavex.vskillmkill97.entity.SpaceFragmentEntity;
import com.welsavex.vskillmkill97.entity.ThrownBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only WELSAVEX, WELSAVEX_DUPLICATE and GUARDIAN_WITHER use MONSTER, and every other type
 * here is MISC.
 */
public final class ModEntities {
    /**
     * This register is public, unlike the private registers in the other registry classes, so code
     * outside this class can reach it directly. Entries are only queued here until register runs.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(
            Registries.f_256939_,
            "vskillmkill97"
    );

    /**
     * The last string is vskillmkill97:welsavex written out from a ResourceLocation, with the same
     * path as the registry name. Every type below repeats this pattern, so renaming one means
     * changing both strings. Each constructor reference must accept the entity type and the level,
     * which is the shape the builder's factory takes.
     */
    public static final RegistryObject<EntityType<Killmkill97Entity>> WELSAVEX = ENTITY_TYPES.register(
            "welsavex",
            () -> EntityType.Builder.m_20704_(Killmkill97Entity::new, MobCategory.MONSTER)
                    .m_20699_(4.0F, 4.0F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "welsavex").toString())
    );

    /**
     * Shares its constructor with WELSAVEX, so Killmkill97Entity must tell the two apart by the
     * type it receives. Only the float pair and the first integer differ from it: 2.0 against 4.0,
     * and 24 against 12.
     */
    public static final RegistryObject<EntityType<Killmkill97Entity>> WELSAVEX_DUPLICATE = ENTITY_TYPES.register(
            "welsavex_duplicate",
            () -> EntityType.Builder.m_20704_(Killmkill97Entity::new, MobCategory.MONSTER)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(24)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "welsavex_duplicate").toString())
    );

    /**
     * This is the only type whose second integer is not 1 (here it is 3), and the only MONSTER
     * type that calls m_20719_. Its float pair is also the only one whose second value is larger
     * than the first, 3.5 against 0.9.
     */
    public static final RegistryObject<EntityType<GuardianWitherEntity>> GUARDIAN_WITHER = ENTITY_TYPES.register(
            "guardian_wither",
            () -> EntityType.Builder.m_20704_(GuardianWitherEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 3.5F)
                    .m_20702_(12)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("vskillmkill97", "guardian_wither").toString())
    );

    /**
     * Uses the same 0.98 float pair as REBELLION_BLOCK below. The two differ only in the first
     * integer, 12 here against 16 there.
     */
    public static final RegistryObject<EntityType<ThrownBlockEntity>> THROWN_BLOCK = ENTITY_TYPES.register(
            "thrown_block",
            () -> EntityType.Builder.m_20704_(ThrownBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "thrown_block").toString())
    );

    public static final RegistryObject<EntityType<RebellionBlockEntity>> REBELLION_BLOCK = ENTITY_TYPES.register(
            "rebellion_block",
            () -> EntityType.Builder.m_20704_(RebellionBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "rebellion_block").toString())
    );

    /**
     * Shares the 0.1 float pair with GREAT_SWORD, but its first integer is 32 where GREAT_SWORD
     * uses 64.
     */
    public static final RegistryObject<EntityType<LaserBeamEntity>> LASER_BEAM = ENTITY_TYPES.register(
            "laser_beam",
            () -> EntityType.Builder.m_20704_(LaserBeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "laser_beam").toString())
    );

    /**
     * One of two types whose first float is larger than the second, 3.0 against 0.5; the other is
     * HEAVENFALL_BEAM.
     */
    public static final RegistryObject<EntityType<LaserBarrageZoneEntity>> LASER_BARRAGE_ZONE = ENTITY_TYPES.register(
            "laser_barrage_zone",
            () -> EntityType.Builder.m_20704_(LaserBarrageZoneEntity::new, MobCategory.MISC)
                    .m_20699_(3.0F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "laser_barrage_zone").toString())
    );

    /**
     * Holds the largest values in the file: 20.0 for the first float and 64 for the first integer.
     * Only GREAT_SWORD also uses 64.
     */
    public static final RegistryObject<EntityType<HeavenfallBeamEntity>> HEAVENFALL_BEAM = ENTITY_TYPES.register(
            "heavenfall_beam",
            () -> EntityType.Builder.m_20704_(HeavenfallBeamEntity::new, MobCategory.MISC)
                    .m_20699_(20.0F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "heavenfall_beam").toString())
    );

    /**
     * The first of three MISC types in a row that call m_20719_; the other two are
     * BLACK_HOLE_PROJECTILE and METEOR.
     */
    public static final RegistryObject<EntityType<ExplosiveOrbEntity>> EXPLOSIVE_ORB = ENTITY_TYPES.register(
            "explosive_orb",
            () -> EntityType.Builder.m_20704_(ExplosiveOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("vskillmkill97", "explosive_orb").toString())
    );

    /**
     * Uses the same chain as EXPLOSIVE_ORB, but with 0.5 floats and 32 in place of 0.4 and 16.
     */
    public static final RegistryObject<EntityType<BlackHoleProjectileEntity>> BLACK_HOLE_PROJECTILE = ENTITY_TYPES.register(
            "black_hole_projectile",
            () -> EntityType.Builder.m_20704_(BlackHoleProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("vskillmkill97", "black_hole_projectile").toString())
    );

    /**
     * This is the last type that calls m_20719_; none of the types after it do.
     */
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR = ENTITY_TYPES.register(
            "meteor",
            () -> EntityType.Builder.m_20704_(MeteorEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 1.2F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("vskillmkill97", "meteor").toString())
    );

    public static final RegistryObject<EntityType<SpaceFragmentEntity>> SPACE_FRAGMENT = ENTITY_TYPES.register(
            "space_fragment",
            () -> EntityType.Builder.m_20704_(SpaceFragmentEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "space_fragment").toString())
    );

    /**
     * Has the same 4.0 float pair as WELSAVEX, but it is MISC and its first integer is 32 rather
     * than 12.
     */
    public static final RegistryObject<EntityType<BuffaloAfterimageEntity>> BUFFALO_AFTERIMAGE = ENTITY_TYPES.register(
            "buffalo_afterimage",
            () -> EntityType.Builder.m_20704_(BuffaloAfterimageEntity::new, MobCategory.MISC)
                    .m_20699_(4.0F, 4.0F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "buffalo_afterimage").toString())
    );

    public static final RegistryObject<EntityType<GreatSwordEntity>> GREAT_SWORD = ENTITY_TYPES.register(
            "great_sword",
            () -> EntityType.Builder.m_20704_(GreatSwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "great_sword").toString())
    );

    /**
     * From here to the end, the three arrow types share identical settings: 0.5 floats, 16 and 1.
     * Each names its entity class as an explicit type argument on m_20704_, so the builder's
     * generic type is fixed rather than inferred from the constructor reference.
     */
    public static final RegistryObject<EntityType<SingulariumArrowEntity>> SINGULARIUM_ARROW = ENTITY_TYPES.register(
            "singularium_arrow",
            () -> EntityType.Builder.<SingulariumArrowEntity>m_20704_(SingulariumArrowEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "singularium_arrow").toString())
    );

    /**
     * Only the class and the name differ from SINGULARIUM_ARROW above.
     */
    public static final RegistryObject<EntityType<InevitableArrowEntity>> INEVITABLE_ARROW = ENTITY_TYPES.register(
            "inevitable_arrow",
            () -> EntityType.Builder.<InevitableArrowEntity>m_20704_(InevitableArrowEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "inevitable_arrow").toString())
    );

    /**
     * Only the class and the name differ from SINGULARIUM_ARROW as well.
     */
    public static final RegistryObject<EntityType<InevitableArrowRainEntity>> INEVITABLE_ARROW_RAIN = ENTITY_TYPES.register(
            "inevitable_arrow_rain",
            () -> EntityType.Builder.<InevitableArrowRainEntity>m_20704_(InevitableArrowRainEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("vskillmkill97", "inevitable_arrow_rain").toString())
    );

    private ModEntities() {
    }

    /**
     * This must run during setup. Until then none of the suppliers above have run, and get on any
     * RegistryObject here fails.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
