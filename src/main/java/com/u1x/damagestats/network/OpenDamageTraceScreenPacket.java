/*
 * Carries one DamageTrace from the server to the client, using TraceCodec for its bytes. On
 * arrival it opens that trace on the client through ClientPacketHandler.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.client.ClientPacketHandler;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenDamageTraceScreenPacket(DamageTrace trace) {
    public void encode(FriendlyByteBuf buf) {
        TraceCodec.write(buf, trace);
    }

    public static OpenDamageTraceScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenDamageTraceScreenPacket(TraceCodec.read(buf));
    }

    public static void handle(OpenDamageTraceScreenPacket msg, Supplier<NetworkEvent.Context> context) {
        // The nested supplier lets DistExecutor skip the client call entirely when not on the
        // client.
        TraceCodec.handleOnClient(context, () -> () -> ClientPacketHandler.openTrace(msg.trace()));
    }
}
