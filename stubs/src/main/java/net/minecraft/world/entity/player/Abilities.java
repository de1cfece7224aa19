// Stand-in for Minecraft's Abilities (host code that cannot be had here).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean instabuild;
    public boolean mayBuild = true;
    /**
     * Unlike Minecraft's class, this stub offers no getters or setters for either speed, so the
     * values only pass through save and load.
     */
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public void addSaveData(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.m_128379_("invulnerable", invulnerable);
        abilities.m_128379_("flying", f_35935_);
        abilities.m_128379_("mayfly", f_35936_);
        abilities.m_128379_("instabuild", instabuild);
        abilities.m_128379_("mayBuild", mayBuild);
        abilities.m_128350_("flySpeed", flyingSpeed);
        abilities.m_128350_("walkSpeed", walkingSpeed);
        tag.m_128365_("abilities", abilities);
    }

    public void loadSaveData(CompoundTag tag) {
        if (tag.m_128425_("abilities", 10)) {
            CompoundTag abilities = tag.m_128469_("abilities");
            invulnerable = abilities.m_128471_("invulnerable");
            f_35935_ = abilities.m_128471_("flying");
            f_35936_ = abilities.m_128471_("mayfly");
            instabuild = abilities.m_128471_("instabuild");
            if (abilities.m_128425_("flySpeed", 99)) {
                flyingSpeed = abilities.m_128457_("flySpeed");
                walkingSpeed = abilities.m_128457_("walkSpeed");
            }
            if (abilities.m_128425_("mayBuild", 1)) {
                mayBuild = abilities.m_128471_("mayBuild");
            }
        }
    }
}
