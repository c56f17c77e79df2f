// Stand-in for Placebo's DynamicHolder (not the real library): a reference to a registry entry.
package dev.shadowsoffire.placebo.reload;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public record DynamicHolder<T>(ResourceLocation id, T value) {
    public boolean isBound() { return value != null; }
    public T get() { return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + id); }
    public ResourceLocation getId() { return id; }
}
