// Minecraft stand-in (not the real game): the game's formula.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;
    public AttributeInstance(Attribute a) { base = (attribute = a).m_22082_(); }
    public double m_22115_() { return base; }
    public void m_22100_(double v) { base = v; }
    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }
    /**
     * Re-adding an id replaces the modifier here; the game throws IllegalArgumentException when
     * that id is already applied.
     */
    public void m_22118_(AttributeModifier m) { modifiers.put(m.m_22209_(), m); }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    public double m_22135_() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == Operation.ADDITION) v += m.m_22218_();
        double added = v;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == Operation.MULTIPLY_BASE) v += added * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == Operation.MULTIPLY_TOTAL) v *= 1 + m.m_22218_();
        return attribute.sanitize(v);
    }
}
