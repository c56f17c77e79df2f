// Minecraft stand-in (not the real game).
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.MobType;

public class Enchantment {
    public String m_44704_() { return BuiltInRegistries.f_256876_.m_7981_(this).languageKey("enchantment"); }
    public Component m_44700_(int level) {
        return Component.m_237115_(m_44704_()).m_130940_(ChatFormatting.GRAY).m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }
    public float m_7335_(int level, MobType type) { return 0; }
}
