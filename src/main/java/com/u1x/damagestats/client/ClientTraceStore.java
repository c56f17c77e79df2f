/*
 * Keeps the 100 most recent damage traces, newest first, and shows the local player a summary of
 * each trace as it arrives.
 */
package com.u1x.damagestats.client;

import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.DamageTraceFormatter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientTraceStore {
    private static final Deque<DamageTrace> TRACES = new ArrayDeque<>();

    private ClientTraceStore() {
    }

    public static void accept(DamageTrace trace) {
        // ClientDpsState applies its own enabled and sequence checks. The trace is stored and
        // shown here even when those checks drop it.
        ClientDpsState.acceptLive(trace);
        TRACES.addFirst(trace);
        while (TRACES.size() > 100) {
            TRACES.removeLast();
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(DamageTraceFormatter.summary(trace), false);
        }
    }

    public static List<DamageTrace> history() {
        // Returns a snapshot, newest first, that later accepts do not change.
        return List.copyOf(TRACES);
    }

    public static void clear() {
        TRACES.clear();
    }
}
