// Minecraft stand-in (not the real game).
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { return new LinkedHashMap<>(stack.enchantments()); }
    public static float m_44833_(ItemStack stack, MobType type) {
        float bonus = 0;
        for (Map.Entry<Enchantment, Integer> e : stack.enchantments().entrySet()) bonus += e.getKey().m_7335_(e.getValue(), type);
        return bonus;
    }
}
