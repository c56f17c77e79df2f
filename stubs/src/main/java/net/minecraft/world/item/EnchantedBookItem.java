// Minecraft stand-in (not the real game).
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public static ItemStack m_41161_(EnchantmentInstance e) {
        ItemStack book = new ItemStack(Items.f_42690_);
        // Added as an ordinary enchantment; the game keeps a book's enchantments in a separate
        // stored list.
        book.m_41663_(e.f_44947_, e.f_44948_);
        return book;
    }
}
