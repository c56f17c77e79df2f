// Minecraft stand-in (not the real game): modifier templates, x (amplifier + 1) when applied.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.*;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    public String m_19481_() { return BuiltInRegistries.f_256974_.m_7981_(this).languageKey("effect"); }
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }
    public Map<Attribute, AttributeModifier> m_19485_() { return modifiers; }
    public MobEffect m_19472_(Attribute a, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(a, new AttributeModifier(UUID.fromString(uuid), "Effect modifier", amount, op));
        return this;
    }
}
