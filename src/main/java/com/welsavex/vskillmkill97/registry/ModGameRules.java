/*
 * Declares three boolean game rules in the MOBS category. Each is built through GameRules.m_46189_
 * from a name string and a BooleanValue made by m_46250_(false), and each is held as a static key,
 * so it is created when this class is first initialized.
 */
package com.welsavex.vskillmkill97.registry;

import net.minecraft.world.level.GameRules;

public final class ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> WELSAVEX_VILLAGER_TARGETING =
            GameRules.m_46189_(
                    "killmkill97VillagerTargeting",
                    GameRules.Category.MOBS,
                    GameRules.BooleanValue.m_46250_(false)
            );

    public static final GameRules.Key<GameRules.BooleanValue> WELSAVEX_UNIVERSAL_HOSTILITY =
            GameRules.m_46189_(
                    "killmkill97UniversalHostility",
                    GameRules.Category.MOBS,
                    GameRules.BooleanValue.m_46250_(false)
            );

    public static final GameRules.Key<GameRules.BooleanValue> WELSAVEX_SECRET_SKILLS_ANY_HEALTH =
            GameRules.m_46189_(
                    "killmkill97SecretSkillsAtAnyHealth",
                    GameRules.Category.MOBS,
                    GameRules.BooleanValue.m_46250_(false)
            );

    private ModGameRules() {
    }

    /**
     * Has no body, but calling it triggers class initialization, which runs the three key
     * initializers above if they have not run yet.
     */
    public static void initialize() {
    }
}
