// Stand-in for Avaritia's DamageSourceInfinity (another mod's code that cannot be had here).
package net.byAqua3.avaritia.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

/** Avaritia's damage source, built from the attacker. */
public class DamageSourceInfinity extends DamageSource {
    public DamageSourceInfinity(Entity attacker) {
        super(attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.GENERIC), attacker, attacker);
    }
}
