/*
 * Carries one DamageTrace to the client, written and read by TraceCodec, and passes it to
 * ClientPacketHandler.trace.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.client.ClientPacketHandler;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record DamageTracePacket(DamageTrace trace) {
    public void encode(FriendlyByteBuf buf) {
        TraceCodec.write(buf, trace);
    }

    public static DamageTracePacket decode(FriendlyByteBuf buf) {
        return new DamageTracePacket(TraceCodec.read(buf));
    }

    public static void handle(DamageTracePacket msg, Supplier<NetworkEvent.Context> context) {
        // The client call sits inside a supplier of a lambda, so ClientPacketHandler is only
        // touched when that inner lambda runs.
        TraceCodec.handleOnClient(context, () -> () -> ClientPacketHandler.trace(msg.trace()));
    }
}
