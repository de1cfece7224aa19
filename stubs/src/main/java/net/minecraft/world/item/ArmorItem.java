// Stand-in for Minecraft's ArmorItem (host code that cannot be had here).
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A piece of armour: worn in one slot, it adds its material's armour, toughness and knockback resistance. */
public class ArmorItem extends Item implements Equipable {
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }

        public String getName() {
            return name;
        }
    }

    private final Type type;
    private final int defense;
    private final float toughness;
    private final float knockbackResistance;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        // Unlike Minecraft's constructor, this one registers no dispenser behaviour for the item,
        // whereas Minecraft's lets a dispenser put the armour on an entity in front of it.
        super(properties.durability(material.m_266425_(type)));
        this.type = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.knockbackResistance = material.m_6649_();
        // The modifier id is derived from the type's name here; Minecraft uses a fixed id for each
        // type.
        UUID id = UUID.nameUUIDFromBytes(("armor modifier " + type.getName()).getBytes());
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.ARMOR, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (knockbackResistance > 0.0F) {
            builder.put(Attributes.f_22278_, new AttributeModifier(id, "Armor knockback resistance", knockbackResistance,
                    AttributeModifier.Operation.ADDITION));
        }
        this.defaultModifiers = builder.build();
    }

    @Override
    public EquipmentSlot m_40402_() {
        return type.getSlot();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(level, player, hand);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == type.getSlot() ? defaultModifiers : super.m_7167_(slot);
    }
}
