// Minecraft stand-in (not the real game).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Enchantments {
    public static final Enchantment f_44977_ = Registry.m_122961_(BuiltInRegistries.f_256876_, "sharpness", new DamageEnchantment());
}
