// Minecraft stand-in (not the real game): equal by id, as the game's.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID m_22209_, String m_22214_, double m_22218_, Operation m_22217_) {
    public boolean equals(Object o) { return o instanceof AttributeModifier m && m.m_22209_.equals(m_22209_); }
    public int hashCode() { return m_22209_.hashCode(); }
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
