/*
 * Carries two traces for a side-by-side comparison. On arrival, the client opens a
 * DamageComparisonScreen through ClientPacketHandler.openComparison.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.client.ClientPacketHandler;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenDamageComparisonScreenPacket(DamageTrace first, DamageTrace second) {
    public void encode(FriendlyByteBuf buf) {
        TraceCodec.write(buf, first);
        TraceCodec.write(buf, second);
    }

    public static OpenDamageComparisonScreenPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first read returns the trace
        // that encode wrote first. Swapping the order would swap the columns.
        return new OpenDamageComparisonScreenPacket(TraceCodec.read(buf), TraceCodec.read(buf));
    }

    public static void handle(OpenDamageComparisonScreenPacket msg, Supplier<NetworkEvent.Context> context) {
        TraceCodec.handleOnClient(context,
                () -> () -> ClientPacketHandler.openComparison(msg.first(), msg.second()));
    }
}
