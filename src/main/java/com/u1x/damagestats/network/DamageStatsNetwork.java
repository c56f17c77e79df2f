/*
 * Sets up the damagestats:main Forge channel and gives the server one-call helpers for pushing
 * damage-trace data and screen-open requests to a single player. initialize registers five message
 * classes, all restricted to server-to-client play traffic. Each helper below builds one of those
 * packets and sends it only to the given ServerPlayer. The helpers send classes that initialize
 * registers, so it has to run before any of them is used.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.trace.DamageTrace;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class DamageStatsNetwork {
    /**
     * Version string exchanged for this channel during the connection handshake.
     */
    private static final String PROTOCOL = "7";
    /**
     * Both accept predicates compare against PROTOCOL with equals, so a peer on either side
     * reporting any other version string is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("damagestats", "main"),
            () -> PROTOCOL,
            protocol -> PROTOCOL.equals(protocol),
            protocol -> PROTOCOL.equals(protocol));

    private DamageStatsNetwork() {
    }

    public static void initialize() {
        // The first argument is the discriminator written on the wire for each class, and it does
        // not depend on registration order. Ids 0 to 4 are each used once. Changing one breaks
        // compatibility with peers on the same PROTOCOL unless PROTOCOL changes too.
        CHANNEL.registerMessage(4, TrackingStatePacket.class, TrackingStatePacket::encode,
                TrackingStatePacket::decode, TrackingStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(0, DamageTracePacket.class, DamageTracePacket::encode,
                DamageTracePacket::decode, DamageTracePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, OpenDamageTraceScreenPacket.class,
                OpenDamageTraceScreenPacket::encode, OpenDamageTraceScreenPacket::decode,
                OpenDamageTraceScreenPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, OpenDamageHistoryScreenPacket.class,
                OpenDamageHistoryScreenPacket::encode, OpenDamageHistoryScreenPacket::decode,
                OpenDamageHistoryScreenPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, OpenDamageComparisonScreenPacket.class,
                OpenDamageComparisonScreenPacket::encode,
                OpenDamageComparisonScreenPacket::decode,
                OpenDamageComparisonScreenPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * PacketDistributor.PLAYER routes the packet to this player's connection only, and the other
     * helpers use the same routing.
     */
    public static void send(ServerPlayer player, DamageTrace trace) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DamageTracePacket(trace));
    }

    public static void syncTracking(ServerPlayer player, boolean enabled) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TrackingStatePacket(enabled));
    }

    public static void openScreen(ServerPlayer player, DamageTrace trace) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDamageTraceScreenPacket(trace));
    }

    /**
     * damageDescending is carried unchanged inside the packet next to the trace list.
     */
    public static void openHistory(ServerPlayer player, List<DamageTrace> traces,
                                   boolean damageDescending) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDamageHistoryScreenPacket(traces, damageDescending));
    }

    public static void openComparison(ServerPlayer player, DamageTrace first, DamageTrace second) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDamageComparisonScreenPacket(first, second));
    }

}
