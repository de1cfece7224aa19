// Stand-in for Minecraft's DamageSource (host code that cannot be had here).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit: its damage type, the entity that made contact and the entity credited with it. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** The entity credited with the damage (the shooter of an arrow). */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The entity that made contact (the arrow itself). */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    public DamageType type() {
        return type.m_203334_();
    }

    public String getMsgId() {
        return type().msgId();
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
