// Minecraft stand-in (not the real game).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    boolean m_7804_(ResourceLocation id);
    static <V, T extends V> T m_122965_(Registry<V> r, ResourceLocation id, T value) {
        ((MappedRegistry<V>) r).put(id, value);
        return value;
    }
    static <T> T m_122961_(Registry<? super T> r, String id, T value) { return m_122965_(r, new ResourceLocation(id), value); }
}
