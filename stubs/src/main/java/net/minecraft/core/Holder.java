// Minecraft stand-in (not the real game).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();
    // A record: holders of one key are equal, as the game's interned ones are.
    record Reference<T>(ResourceKey<T> key, T m_203334_) implements Holder<T> {
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
    }
}
