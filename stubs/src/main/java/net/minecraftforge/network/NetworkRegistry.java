// Forge stand-in (not the real library).
package net.minecraftforge.network;

import java.util.*;
import java.util.function.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<Runnable> CHECKS = new ArrayList<>();

    // Both sides run this mod, so each offers the channel's own version.
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // Refusal shows only when checkVersions runs; Forge checks at login.
        CHECKS.add(() -> {
            String v = version.get();
            if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("Channel " + name + " refuses version " + v);
        });
        return new SimpleChannel();
    }

    public static void checkVersions() { CHECKS.forEach(Runnable::run); }
}
