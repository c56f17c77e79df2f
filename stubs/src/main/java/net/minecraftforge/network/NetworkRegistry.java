// Stand-in for Forge's NetworkRegistry (not the real library).
package net.minecraftforge.network;

import java.util.*;
import java.util.function.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private record Versions(ResourceLocation name, Supplier<String> version, Predicate<String> client, Predicate<String> server) {}

    private static final List<Versions> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        CHANNELS.add(new Versions(name, version, clientAccepts, serverAccepts));
        return new SimpleChannel(name);
    }

    // Login handshake for the host: both sides run the same mod, so each offers the channel's own version.
    public static void checkVersions() {
        for (Versions c : CHANNELS) {
            String v = c.version().get();
            if (!c.client().test(v) || !c.server().test(v)) throw new IllegalStateException("Channel " + c.name() + " refuses version " + v);
        }
    }
}
