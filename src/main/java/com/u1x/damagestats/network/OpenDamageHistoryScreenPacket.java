/*
 * Carries a list of traces plus the sort flag to the client, which opens a DamageHistoryScreen
 * with them.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.client.ClientPacketHandler;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenDamageHistoryScreenPacket(List<DamageTrace> traces, boolean damageDescending) {
    public void encode(FriendlyByteBuf buf) {
        TraceCodec.writeList(buf, traces, TraceCodec::write);
        buf.writeBoolean(damageDescending);
    }

    public static OpenDamageHistoryScreenPacket decode(FriendlyByteBuf buf) {
        // Reads follow the write order, list first and then the boolean, which left-to-right
        // argument evaluation keeps. readList decodes each element with TraceCodec.read.
        return new OpenDamageHistoryScreenPacket(TraceCodec.readList(buf, TraceCodec::read), buf.readBoolean());
    }

    public static void handle(OpenDamageHistoryScreenPacket msg, Supplier<NetworkEvent.Context> context) {
        TraceCodec.handleOnClient(context,
                () -> () -> ClientPacketHandler.openHistory(msg.traces(), msg.damageDescending()));
    }
}
