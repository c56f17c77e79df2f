// Minecraft stand-in (not the real game): sharpness.
package net.minecraft.world.item.enchantment;

public class DamageEnchantment extends Enchantment {
    public float m_7335_(int level, net.minecraft.world.entity.MobType type) { return 1 + Math.max(0, level - 1) * 0.5F; }
}
