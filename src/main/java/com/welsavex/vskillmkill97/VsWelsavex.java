/*
 * Runs once when the mod loads and wires everything up in the constructor. It first checks for
 * incompatible mods, then registers the common config file with its load and reload listeners,
 * game rules, content registries, entity attributes and network payloads, and finally attaches the
 * gameplay handlers to the Forge game event bus. Handlers on the game bus are ordered by priority,
 * and some are added with receiveCanceled set so they still run after an earlier listener has
 * canceled the event.
 */
package com.welsavex.vskillmkill97;

import com.welsavex.vskillmkill97.command.VsKillmkill97Commands;
import com.welsavex.vskillmkill97.compat.ModCompatibilityGuard;
import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.entity.DeathRayBurn;
import com.welsavex.vskillmkill97.entity.DeviumItemProtection;
import com.welsavex.vskillmkill97.entity.GreatSwordStun;
import com.welsavex.vskillmkill97.entity.GuardianWitherEntity;
import com.welsavex.vskillmkill97.entity.Killmkill97CombatEvents;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.entity.Killmkill97LifecycleGuard;
import com.welsavex.vskillmkill97.entity.Killmkill97Watchdog;
import com.welsavex.vskillmkill97.entity.LongBowDeathRayController;
import com.welsavex.vskillmkill97.entity.NukeRadiation;
import com.welsavex.vskillmkill97.entity.PlayerNukeController;
import com.welsavex.vskillmkill97.entity.ProtectorOfExistencePassives;
import com.welsavex.vskillmkill97.entity.SingulariumCombatEvents;
import com.welsavex.vskillmkill97.entity.SingulariumProtectorShield;
import com.welsavex.vskillmkill97.entity.SingulariumStackLimitFix;
import com.welsavex.vskillmkill97.entity.SpaceSlashTimeStop;
import com.welsavex.vskillmkill97.entity.SpacetimeSwordController;
import com.welsavex.vskillmkill97.entity.Voidification;
import com.welsavex.vskillmkill97.network.ModPayloads;
import com.welsavex.vskillmkill97.network.PlayerStatusTintSync;
import com.welsavex.vskillmkill97.registry.ModArmorMaterials;
import com.welsavex.vskillmkill97.registry.ModBlockEntities;
import com.welsavex.vskillmkill97.registry.ModBlocks;
import com.welsavex.vskillmkill97.registry.ModCreativeModeTabs;
import com.welsavex.vskillmkill97.registry.ModEnchantments;
import com.welsavex.vskillmkill97.registry.ModEntities;
import com.welsavex.vskillmkill97.registry.ModGameRules;
import com.welsavex.vskillmkill97.registry.ModItems;
import com.welsavex.vskillmkill97.registry.ModMenus;
import com.welsavex.vskillmkill97.registry.ModRecipes;
import com.welsavex.vskillmkill97.registry.ModSounds;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VsWelsavex.MOD_ID)
public final class VsWelsavex {
    public static final String MOD_ID = "vskillmkill97";

    public VsWelsavex() {
        // Called before anything is registered or any listener is added, so the compatibility
        // check comes ahead of all other setup in this constructor.
        ModCompatibilityGuard.rejectIncompatibleMods();

        // Registry and lifecycle listeners go on this mod-specific bus, while the gameplay
        // listeners further down go on MinecraftForge.EVENT_BUS; a handler added to the wrong bus
        // is never called for its event.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Killmkill97Config.SPEC defines the COMMON config kept in the named toml file, and the
        // two listeners below are told when Forge loads that file and when it is reloaded.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                Killmkill97Config.SPEC,
                "vskillmkill97-common.toml"
        );
        modEventBus.addListener(Killmkill97Config::onConfigLoading);
        modEventBus.addListener(Killmkill97Config::onConfigReloading);
        ModGameRules.initialize();
        // Each registry call receives the mod bus so its entries register through it; here blocks
        // come first, then block entities, entities, armor materials and items, then menus,
        // recipes, tabs, sounds and enchantments.
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModArmorMaterials.register(modEventBus);
        ModItems.register(modEventBus);
        ModMenus.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        ModSounds.register(modEventBus);
        ModEnchantments.register(modEventBus);
        // EntityAttributeCreationEvent is posted on the mod bus, so createEntityAttributes has to
        // be attached here rather than to the game bus.
        modEventBus.addListener(VsWelsavex::createEntityAttributes);
        ModPayloads.register();

        // HIGHEST priority lets the lifecycle guard see each entity join before
        // DeviumItemProtection::onEntityJoin, which is added at the default priority.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, Killmkill97LifecycleGuard::onEntityJoin);
        MinecraftForge.EVENT_BUS.addListener(Killmkill97Watchdog::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(Killmkill97Watchdog::onTeleport);
        MinecraftForge.EVENT_BUS.addListener(Killmkill97Watchdog::onDimensionTravel);
        // Added at the default NORMAL priority, between the HIGH one for
        // ProtectorOfExistencePassives on the next line and the LOWEST one for
        // SingulariumProtectorShield.
        MinecraftForge.EVENT_BUS.addListener(Killmkill97CombatEvents::onIncomingDamage);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, ProtectorOfExistencePassives::onIncomingDamage);
        MinecraftForge.EVENT_BUS.addListener(SingulariumCombatEvents::onLivingDrops);
        MinecraftForge.EVENT_BUS.addListener(DeviumItemProtection::onEntityJoin);
        MinecraftForge.EVENT_BUS.addListener(SingulariumStackLimitFix::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, SingulariumProtectorShield::onIncomingDamage);
        // The true argument is receiveCanceled, so combined with LOWEST this death handler runs
        // after the other listeners and is called even when one of them has canceled the event;
        // the shield's onLivingDeath below is added the same way.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, Killmkill97CombatEvents::onSpaceSlashDeath);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, SingulariumProtectorShield::onLivingDeath);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onLevelTickPre);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onLevelTickPost);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onProjectileImpact);
        // HIGHEST together with receiveCanceled means onFrozenAttack sees the attack ahead of
        // lower-priority listeners and is called even if the event was already canceled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, SpaceSlashTimeStop::onFrozenAttack);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onBlockBreak);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onBlockPlace);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onAttackEntity);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onEntityInteractSpecific);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onRightClickBlock);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onRightClickItem);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onLeftClickBlock);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onUseItem);
        MinecraftForge.EVENT_BUS.addListener(SpaceSlashTimeStop::onSwapHands);
        MinecraftForge.EVENT_BUS.addListener(SpacetimeSwordController::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(SpacetimeSwordController::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(LongBowDeathRayController::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(LongBowDeathRayController::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(PlayerNukeController::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(PlayerNukeController::onPlayerLoggedIn);
        // GreatSwordStun hooks the entity tick and the same player action methods as
        // SpaceSlashTimeStop from onAttackEntity to onSwapHands, without the level tick,
        // projectile, frozen attack and block break or place hooks, and adds a login handler.
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onAttackEntity);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onEntityInteractSpecific);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onRightClickBlock);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onRightClickItem);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onLeftClickBlock);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onUseItem);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onSwapHands);
        MinecraftForge.EVENT_BUS.addListener(GreatSwordStun::onPlayerLoggedIn);
        // LOWEST with receiveCanceled makes this onAttackEntity run after the default-priority
        // onAttackEntity handlers above, and it still runs when one of them has canceled the
        // event.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, SpacetimeSwordController::onAttackEntity);
        MinecraftForge.EVENT_BUS.addListener(NukeRadiation::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(PlayerStatusTintSync::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(PlayerStatusTintSync::onStartTracking);
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(ProtectorOfExistencePassives::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(ProtectorOfExistencePassives::onDamagePost);
        // DeathRayBurn listens to interaction, right-click and item use, but unlike the two
        // handler sets above it does not listen to attacks, left clicks or hand swaps.
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onEntityInteractSpecific);
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onRightClickBlock);
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onRightClickItem);
        MinecraftForge.EVENT_BUS.addListener(DeathRayBurn::onUseItem);
        MinecraftForge.EVENT_BUS.addListener(Voidification::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(SingulariumProtectorShield::onEntityTickPre);
        MinecraftForge.EVENT_BUS.addListener(SingulariumProtectorShield::onLivingJump);
        MinecraftForge.EVENT_BUS.addListener(SingulariumProtectorShield::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(VsKillmkill97Commands::register);
    }

    /**
     * Each put gets its own freshly built result, so the two Welsavex types never share one
     * builder instance.
     */
    private static void createEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.WELSAVEX.get(), Killmkill97Entity.createAttributes().m_22265_());
        event.put(ModEntities.WELSAVEX_DUPLICATE.get(), Killmkill97Entity.createAttributes().m_22265_());
        // The guardian wither takes its attribute set from GuardianWitherEntity.m_31501_ rather
        // than from Killmkill97Entity, which both Welsavex types share.
        event.put(ModEntities.GUARDIAN_WITHER.get(), GuardianWitherEntity.m_31501_().m_22265_());
    }
}
