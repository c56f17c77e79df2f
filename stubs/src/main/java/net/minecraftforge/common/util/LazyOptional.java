// Forge stand-in (not the real library).
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }
    public static <T> LazyOptional<T> empty() { return new LazyOptional<>(() -> null); }
    /**
     * Calls the supplier on every resolve; Forge's caches the first result.
     */
    public Optional<T> resolve() { return Optional.ofNullable(supplier.get()); }
}
