// Minecraft stand-in (not the real game): the stand-in world's items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item());
    public static final Item f_42383_ = register("diamond_sword", new SwordItem(6));
    public static final Item f_42388_ = register("iron_sword", new SwordItem(5));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem());
    public static final Item f_42410_ = register("apple", new Item());
    public static final Item f_42398_ = register("stick", new Item());
    private static Item register(String id, Item item) { return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item); }
}
