// Minecraft stand-in (not the real game).
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    boolean m_7804_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();
    static <V, T extends V> T m_122965_(Registry<V> r, ResourceLocation id, T value) {
        ((MappedRegistry<V>) r).put(id, value);
        return value;
    }
}
