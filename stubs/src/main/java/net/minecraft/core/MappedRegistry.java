// Minecraft stand-in (not the real game).
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    /**
     * A repeated id silently overwrites the entry here, where the game rejects duplicate keys.
     */
    void put(ResourceLocation id, T value) { byId.put(id, value); byValue.put(value, id); }
    private Map<ResourceLocation, T> byId() { BuiltInRegistries.bootstrap(); return byId; }
    public ResourceLocation m_7981_(T value) { byId(); return byValue.get(value); }
    public T m_7745_(ResourceLocation id) { return byId().get(id); }
    public boolean m_7804_(ResourceLocation id) { return byId().containsKey(id); }
}
