// Minecraft stand-in (not the real game): item, count, enchantments, a plain tag map.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private final int count;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private final Map<String, String> tag = new LinkedHashMap<>();
    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /**
     * Ignores any custom name in the tag; the game's hover name shows a display name when one is
     * set.
     */
    public Component m_41786_() { return m_41720_().m_7626_(this); }
    public ItemStack m_41777_() { return m_255036_(count); }
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, n);
        copy.enchantments.putAll(enchantments);
        copy.tag.putAll(tag);
        return copy;
    }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && a.enchantments.equals(b.enchantments) && a.tag.equals(b.tag); }
    public void m_41663_(Enchantment e, int level) { enchantments.put(e, level); }
    public Map<Enchantment, Integer> enchantments() { return enchantments; }
    public Map<String, String> tag() { return tag; }
    /**
     * Attribute modifiers stored in the tag are not read; the game uses them in place of the
     * item's defaults.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, m_41720_().m_7167_(slot));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }
}
