// Stand-in for Placebo's DynamicHolder (not the real library): a named reference to a reloadable registry entry.
package dev.shadowsoffire.placebo.reload;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class DynamicHolder<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final T value;

    public DynamicHolder(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    public boolean isBound() {
        return value != null;
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }
}
