// Stand-in for Apotheosis' LootCategory (not the real mod): the kind of item and the slots its gems apply in (swords only here).
package dev.shadowsoffire.apotheosis.adventure.loot;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public final class LootCategory {
    public static final LootCategory NONE = new LootCategory();
    public static final LootCategory SWORD = new LootCategory(EquipmentSlot.MAINHAND);
    private final EquipmentSlot[] slots;

    private LootCategory(EquipmentSlot... slots) {
        this.slots = slots;
    }

    public static LootCategory forItem(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem ? SWORD : NONE;
    }

    public EquipmentSlot[] getSlots() {
        return slots.clone();
    }

    public boolean isNone() {
        return this == NONE;
    }
}
