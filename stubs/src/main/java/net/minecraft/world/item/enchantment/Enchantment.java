// Minecraft stand-in (not the real game).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.MobType;

public class Enchantment {
    public Component m_44700_(int level) {
        String key = BuiltInRegistries.f_256876_.m_7981_(this).languageKey("enchantment");
        // Always adds the level; the game omits it when level and maximum level are both 1.
        return Component.m_237115_(key).m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }
    public float m_7335_(int level, MobType type) { return 0; }
}
