/*
 * Adjusts damage around the boss and lets authorized execution kills go through. onIncomingDamage
 * handles one LivingHurtEvent in a fixed order. It first cancels hits between bosses, a boss's own
 * attacks on itself, and hits from a boss on a guardian wither. It then scales the event amount
 * step by step, each step reading the amount the previous one left. The private helpers are only
 * called from that handler.
 */
package com.welsavex.vskillmkill97.entity;

import com.welsavex.vskillmkill97.config.Killmkill97Config;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModItems;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * 보스 관련 피해 무시, 피해 배율, 사망 예외 규칙을 모은다.
 *
 * <p>모든 규칙은 LivingHurtEvent의 직접 공격자와 간접 공격자를 확인하므로 한곳에 모아 두면
 * 적용 순서와 배율을 파악하기 쉽다.</p>
 */
public final class Killmkill97CombatEvents {
    private static final float GUARDIAN_WITHER_DAMAGE_MULTIPLIER = 4.0F;
    /**
     * Despite its name, it applies to damage with the checked DamageTypeTags tag whenever either
     * attacker is a boss, an explosive orb or a meteor.
     */
    private static final float NON_LASER_DAMAGE_MULTIPLIER = 10.0F;

    private Killmkill97CombatEvents() {
    }

    public static void onIncomingDamage(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Either attacker may be null; every instanceof test then fails, so sourceless damage
        // skips the attacker rules and only the armor reduction can change it.
        Entity directAttacker = source.m_7640_();
        Entity trueAttacker = source.m_7639_();

        if (event.getEntity() instanceof Killmkill97Entity boss && boss.isOwnAttack(source)) {
            event.setCanceled(true);
            return;
        }

        // 보스끼리 주고받는 피해는 무시한다.
        if (event.getEntity() instanceof Killmkill97Entity
                && (trueAttacker instanceof Killmkill97Entity || directAttacker instanceof Killmkill97Entity)) {
            event.setCanceled(true);
            return;
        }

        if (event.getEntity() instanceof GuardianWitherEntity
                && (trueAttacker instanceof Killmkill97Entity || directAttacker instanceof Killmkill97Entity)) {
            event.setCanceled(true);
            return;
        }

        // A duplicate counts whether it hit directly or indirectly; if both attackers are
        // duplicates, the single if still multiplies only once.
        if ((trueAttacker instanceof Killmkill97Entity attacker && attacker.isDuplicate())
                || (directAttacker instanceof Killmkill97Entity projectileOwner && projectileOwner.isDuplicate())) {
            event.setAmount(event.getAmount() * Killmkill97Entity.DUPLICATE_DAMAGE_MULTIPLIER);
        }

        // 보스나 수호 위더가 직접 또는 간접 공격자인 피해는 모두 스킬 피해로 본다.
        boolean damageFromBossSkill = isBossSkillDamageSource(directAttacker) || isBossSkillDamageSource(trueAttacker);
        boolean damageFromGuardianSkill = directAttacker instanceof GuardianWitherEntity
                || trueAttacker instanceof GuardianWitherEntity;
        // Example: a guardian wither deals 10 through an ordinary damage type, which becomes 40
        // here; the nuke, space slash and spacetime execution types skip this factor.
        if (!source.m_276093_(ModDamageTypes.NUKE)
                && !source.m_276093_(ModDamageTypes.SPACE_SLASH)
                && !source.m_276093_(ModDamageTypes.SPACETIME_EXECUTION)) {
            if (damageFromGuardianSkill) {
                event.setAmount(event.getAmount() * GUARDIAN_WITHER_DAMAGE_MULTIPLIER);
            }
        }

        // Runs for every victim, bosses included. Continuing the example, full armor turns 40 into
        // 40 × 0.45 × 0.50 × 0.60 × 0.65 = 3.51. Guardian damage also counts as boss skill damage,
        // so the config multiplier then scales that.
        applySingulariumArmorDamageReduction(event, event.getEntity());

        if (source.m_269533_(DamageTypeTags.f_268415_)
                && (isKillmkill97ExplosionSource(directAttacker) || isKillmkill97ExplosionSource(trueAttacker))) {
            event.setAmount(event.getAmount() * NON_LASER_DAMAGE_MULTIPLIER);
        }

        if (damageFromBossSkill) {
            // Read on every hit, so a changed config value applies from the next damage event; the
            // product is narrowed back to float.
            double skillMultiplier = Killmkill97Config.bossDamageMultiplier();
            event.setAmount((float) (event.getAmount() * skillMultiplier));
        }
    }

    /**
     * 착용한 특이점 갑옷 부위마다 피해에 감소 배율을 곱한다.
     */
    private static void applySingulariumArmorDamageReduction(LivingHurtEvent event, LivingEntity wearer) {
        multiplyDamageForPiece(event, wearer, EquipmentSlot.HEAD, ModItems.SINGULARIUM_HELMET.get(), 0.45F);
        multiplyDamageForPiece(event, wearer, EquipmentSlot.CHEST, ModItems.SINGULARIUM_CHESTPLATE.get(), 0.50F);
        multiplyDamageForPiece(event, wearer, EquipmentSlot.LEGS, ModItems.SINGULARIUM_LEGGINGS.get(), 0.60F);
        multiplyDamageForPiece(event, wearer, EquipmentSlot.FEET, ModItems.SINGULARIUM_BOOTS.get(), 0.65F);
    }

    private static void multiplyDamageForPiece(
            LivingHurtEvent event,
            LivingEntity wearer,
            EquipmentSlot slot,
            Item expectedItem,
            float multiplier
    ) {
        if (wearer.m_6844_(slot).m_150930_(expectedItem)) {
            event.setAmount(event.getAmount() * multiplier);
        }
    }

    public static void onSpaceSlashDeath(LivingDeathEvent event) {
        DamageSource source = event.getSource();
        // Clearing the cancel flag lets an authorized execution kill go through even if an earlier
        // handler cancelled the death; other deaths are left untouched.
        if (SpacetimeSwordController.isAuthorizedExecutionDamage(event.getEntity(), source)) {
            event.setCanceled(false);
            return;
        }
    }

    private static boolean isKillmkill97ExplosionSource(Entity entity) {
        return entity instanceof Killmkill97Entity
                || entity instanceof ExplosiveOrbEntity
                || entity instanceof MeteorEntity;
    }

    private static boolean isBossSkillDamageSource(Entity entity) {
        return entity instanceof Killmkill97Entity || entity instanceof GuardianWitherEntity;
    }
}
