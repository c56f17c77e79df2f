// Minecraft stand-in (not the real game).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.network.chat.*;
import net.minecraft.world.effect.MobEffectInstance;

public class PotionUtils {
    /**
     * The game also lists each effect's attribute modifiers after these lines; this stub adds
     * none.
     */
    public static void m_257410_(List<MobEffectInstance> effects, List<Component> tooltip, float durationFactor) {
        if (effects.isEmpty()) tooltip.add(Component.m_237115_("effect.none"));
        for (MobEffectInstance e : effects) {
            MutableComponent line = Component.m_237115_(e.m_19544_().m_19481_());
            if (e.m_19564_() > 0) line = Component.m_237110_("potion.withAmplifier", line, Component.m_237115_("potion.potency." + e.m_19564_()));
            int s = (int) (e.m_19557_() * durationFactor) / 20;
            if (e.m_19557_() > 20) line = Component.m_237110_("potion.withDuration", line, s / 60 + (s % 60 < 10 ? ":0" : ":") + s % 60);
            tooltip.add(line);
        }
    }
}
