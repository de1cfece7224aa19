// Stand-in for Minecraft's DamageType (host code that cannot be had here).
package net.minecraft.world.damagesource;

/** One kind of damage, as read from a damage_type JSON file. */
public record DamageType(String msgId, String scaling, float exhaustion) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion);
    }
}
