// Stand-in for Minecraft's LightningBolt (host code that cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;

/**
 * A lightning strike. On its first server tick (unless only visual) it hurts every entity within
 * 3 blocks for 5 and sets them on fire for 8 seconds; it is gone after a few ticks.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.flashes = this.f_19796_.m_188503_(3) + 1;
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!struck && !this.m_9236_().f_46443_ && !visualOnly) {
            struck = true;
            DamageSource source = new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(DamageTypes.LIGHTNING_BOLT), this, null);
            for (Entity entity : this.m_9236_().m_6249_(this, this.m_20191_().m_82377_(3.0D, 3.0D, 3.0D),
                    Entity::m_6084_)) {
                entity.m_20254_(8);
                entity.m_6469_(source, 5.0F);
            }
        }
        life--;
        if (life < 0) {
            if (flashes == 0) {
                this.m_146870_();
            } else if (life < -this.f_19796_.m_188503_(10)) {
                flashes--;
                life = 1;
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
