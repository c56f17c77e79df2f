/*
 * Tells the client whether damage tracing is on: one boolean is written and read, then handed to
 * ClientPacketHandler.tracking on the client's work queue.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TrackingStatePacket(boolean enabled) {
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
    }

    public static TrackingStatePacket decode(FriendlyByteBuf buf) {
        return new TrackingStatePacket(buf.readBoolean());
    }

    public static void handle(TrackingStatePacket msg, Supplier<NetworkEvent.Context> context) {
        // Same client-only dispatch as the trace packet.
        TraceCodec.handleOnClient(context, () -> () -> ClientPacketHandler.tracking(msg.enabled()));
    }
}
