/*
 * Keeps identity sets of boss entities for each lifecycle stage and gates command-driven changes
 * on where the call comes from. prepareSpawn marks a boss as pending, and joining a server level
 * makes it trusted. A trusted boss can then be marked for legitimate death or administrative
 * removal, and forget drops it from every set. The command entry points act only when the first
 * calling class outside this guard has this mod's package and code location, and only on a trusted
 * boss.
 */
package com.welsavex.vskillmkill97.entity;

import java.net.URL;
import java.security.CodeSource;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * 보스의 생성, 신뢰 여부, 사망 및 제거 권한을 추적한다.
 *
 * <p>명령으로 보스 상태를 바꾸는 진입점은 호출 스택상 이 모드의 클래스에서 온 호출만 받아들인다.</p>
 */
public final class Killmkill97LifecycleGuard {
    private static final String OWN_PACKAGE = "com.welsavex.vskillmkill97.";
    private static final StackWalker STACK_WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static final URL OWN_CODE_SOURCE = codeSourceOf(Killmkill97LifecycleGuard.class);

    /**
     * Identity sets compare entities by reference, so two distinct boss objects are never merged
     * even if equals matches them; members stay until removed or forgotten.
     */
    private static final Set<Killmkill97Entity> PENDING_SPAWNS = identitySet();
    private static final Set<Killmkill97Entity> TRUSTED_BOSSES = identitySet();
    private static final Set<Killmkill97Entity> LEGITIMATE_DEATHS = identitySet();
    private static final Set<Killmkill97Entity> ADMINISTRATIVE_REMOVALS = identitySet();

    private Killmkill97LifecycleGuard() {
    }

    /**
     * 월드에 추가하기 전에 내부 생성 의도를 등록한다.
     *
     * <p>이 모드 내부에서 호출한 경우에만 등록된다.</p>
     */
    public static boolean prepareSpawn(Killmkill97Entity boss) {
        if (boss == null || !isInternalModCaller()) {
            return false;
        }
        PENDING_SPAWNS.add(boss);
        return true;
    }

    public static void cancelPreparedSpawn(Killmkill97Entity boss) {
        PENDING_SPAWNS.remove(boss);
    }

    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Killmkill97Entity boss) || boss.m_9236_().f_46443_) {
            return;
        }

        // A boss loaded from disk is trusted directly, and any pending mark for it is dropped so
        // it cannot linger.
        if (event.loadedFromDisk()) {
            PENDING_SPAWNS.remove(boss);
            TRUSTED_BOSSES.add(boss);
            return;
        }

        // Every path through this method ends with the boss trusted; the pending mark is only
        // consumed here.
        if (PENDING_SPAWNS.remove(boss)) {
            TRUSTED_BOSSES.add(boss);
            return;
        }

        // 미리 등록되지 않은 합류도 신뢰 목록에 올린다.
        TRUSTED_BOSSES.add(boss);
    }

    public static boolean isTrusted(Killmkill97Entity boss) {
        return boss != null && TRUSTED_BOSSES.contains(boss);
    }

    static boolean authorizeLegitimateDeath(Killmkill97Entity boss) {
        // Death and removal marks go only to trusted bosses, so a null or untrusted boss gets
        // false and no mark.
        if (!isTrusted(boss)) {
            return false;
        }
        LEGITIMATE_DEATHS.add(boss);
        return true;
    }

    static boolean isLegitimateDeathAuthorized(Killmkill97Entity boss) {
        return boss != null && LEGITIMATE_DEATHS.contains(boss);
    }

    static void revokeLegitimateDeath(Killmkill97Entity boss) {
        LEGITIMATE_DEATHS.remove(boss);
    }

    static boolean authorizeAdministrativeRemoval(Killmkill97Entity boss) {
        if (!isTrusted(boss)) {
            return false;
        }
        ADMINISTRATIVE_REMOVALS.add(boss);
        return true;
    }

    static boolean isAdministrativeRemovalAuthorized(Killmkill97Entity boss) {
        return boss != null && ADMINISTRATIVE_REMOVALS.contains(boss);
    }

    /**
     * 명령으로 신뢰된 보스에게 스킬을 지정할 때 사용하는 내부 진입점이다.
     *
     * <p>이 모드 밖에서 온 호출은 거부한다.</p>
     */
    public static boolean forceSkillFromCommand(Killmkill97Entity boss, String skillId, LivingEntity target) {
        // The checks short-circuit in order: a refused caller, or a null or untrusted boss,
        // returns false before the boss method is called.
        return isInternalModCaller() && isTrusted(boss) && boss.forceSkillInternal(skillId, target);
    }

    public static boolean setHealthFromCommand(Killmkill97Entity boss, float requestedHealth) {
        return isInternalModCaller() && isTrusted(boss) && boss.setHealthByCommandInternal(requestedHealth);
    }

    public static boolean teleportFromCommand(Killmkill97Entity boss, Vec3 destination) {
        return isInternalModCaller() && isTrusted(boss) && boss.teleportByCommandInternal(destination);
    }

    public static void removeFromCommand(Killmkill97Entity boss) {
        // The boss is marked before removal starts, so authorized-removal checks made while it is
        // removed already see the mark.
        if (isInternalModCaller() && authorizeAdministrativeRemoval(boss)) {
            boss.removeByCommandInternal();
        }
    }

    /**
     * Clears all four sets; afterwards isTrusted is false, so every command entry point refuses
     * this boss.
     */
    static void forget(Killmkill97Entity boss) {
        PENDING_SPAWNS.remove(boss);
        TRUSTED_BOSSES.remove(boss);
        LEGITIMATE_DEATHS.remove(boss);
        ADMINISTRATIVE_REMOVALS.remove(boss);
    }

    private static Set<Killmkill97Entity> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    private static boolean isInternalModCaller() {
        // Frames of this class, the lambda included, are skipped, and the first other frame is the
        // caller checked. For example, a call from Killmkill97Watchdog.respawn yields that class,
        // which passes when it was loaded from the same location. An empty stream gives false.
        return STACK_WALKER.walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(caller -> caller != Killmkill97LifecycleGuard.class)
                .findFirst()
                .map(Killmkill97LifecycleGuard::isFromThisModArtifact)
                .orElse(false));
    }

    /**
     * 패키지 이름과 코드 위치가 모두 이 모드와 일치하는 클래스만 내부 호출자로 본다.
     */
    private static boolean isFromThisModArtifact(Class<?> caller) {
        if (!caller.getName().startsWith(OWN_PACKAGE)) {
            return false;
        }
        // Objects.equals also treats two null locations as a match.
        return Objects.equals(OWN_CODE_SOURCE, codeSourceOf(caller));
    }

    private static URL codeSourceOf(Class<?> type) {
        // The protection domain or its code source may be null; either case gives a null location.
        CodeSource source = type.getProtectionDomain() == null ? null : type.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }
}
