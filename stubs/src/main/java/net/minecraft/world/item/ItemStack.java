// Stand-in for Minecraft's ItemStack (host code that cannot be had here).
package net.minecraft.world.item;

import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;

/** An item with a count and an optional NBT tag (damage, enchantments, custom name, mod data). */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to amount items off this stack and returns them as a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack m_41777_() {
        return copyWithCount(m_41613_());
    }

    public ItemStack copyWithCount(int count) {
        if (m_41619_() || count <= 0) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public boolean isStackable() {
        return m_41741_() > 1 && (!isDamageableItem() || !isDamaged());
    }

    // ---- tag ----

    public CompoundTag m_41783_() {
        return tag;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** Writes id, Count and tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** Reads a stack written by m_41739_; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.tryParse(in.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.get(id);
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    // ---- damage ----

    public int m_41776_() {
        return m_41720_().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return !m_41619_() && m_41720_().canBeDepleted() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /**
     * Adds damage to a damageable stack held by the entity. Creative players take none. When the
     * damage reaches the maximum, onBroken runs and the stack loses one item.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!isDamageableItem() || entity.m_9236_().f_46443_) {
            return;
        }
        if (entity instanceof Player player && player.m_7500_()) {
            return;
        }
        // Each point of amount counts here; Minecraft lets the Unbreaking enchantment skip points
        // and gives a player the broken-item statistic when the stack breaks.
        int damage = getDamageValue() + amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    // ---- use ----

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    // ---- enchantments ----

    public ListTag getEnchantmentTags() {
        return tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
    }

    public boolean isEnchanted() {
        return !getEnchantmentTags().isEmpty();
    }

    public void enchant(Enchantment enchantment, int level) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.getEnchantments(this);
        enchantments.put(enchantment, level);
        EnchantmentHelper.setEnchantments(enchantments, this);
    }

    public boolean m_41790_() {
        return m_41720_().isFoil(this);
    }

    public Rarity getRarity() {
        // The item's rarity is returned as it is; Minecraft raises it for an enchanted stack,
        // common and uncommon to rare and rare to epic.
        return m_41720_().getRarity(this);
    }

    // ---- name ----

    public Component m_41786_() {
        if (tag != null && tag.m_128425_("display", 10)) {
            CompoundTag display = tag.m_128469_("display");
            if (display.m_128425_("Name", 8)) {
                // The Name string is shown as literal text here, whereas Minecraft parses it as a
                // JSON text component.
                return Component.m_237113_(display.m_128461_("Name"));
            }
        }
        return m_41720_().getName(this);
    }

    /** Forge: whether the stack's item can do the tool action. */
    public boolean canPerformAction(net.minecraftforge.common.ToolAction toolAction) {
        return !m_41619_() && m_41720_().canPerformAction(this, toolAction);
    }

    // ---- comparison ----

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) {
            return false;
        }
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return Objects.equals(a.tag, b.tag);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
