/*
 * Runs the client-side effects of the mod's packets. The tracking flag goes to ClientDpsState and
 * single traces go to ClientTraceStore. Each open* method hands a newly built trace, history or
 * comparison screen to Minecraft's m_91152_.
 */
package com.u1x.damagestats.client;

import com.u1x.damagestats.client.screen.DamageComparisonScreen;
import com.u1x.damagestats.client.screen.DamageHistoryScreen;
import com.u1x.damagestats.client.screen.DamageTraceScreen;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Client side of the packets; only ever loaded on the client. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {
    }

    public static void tracking(boolean enabled) {
        ClientDpsState.setEnabled(enabled);
    }

    public static void trace(DamageTrace trace) {
        ClientTraceStore.accept(trace);
    }

    public static void openTrace(DamageTrace trace) {
        Minecraft.m_91087_().m_91152_(new DamageTraceScreen(trace));
    }

    /**
     * History and comparison screens get a null parent, so they show no Back button and Esc closes
     * them.
     */
    public static void openHistory(List<DamageTrace> traces, boolean damageDescending) {
        Minecraft.m_91087_().m_91152_(new DamageHistoryScreen(traces, damageDescending));
    }

    public static void openComparison(DamageTrace first, DamageTrace second) {
        Minecraft.m_91087_().m_91152_(new DamageComparisonScreen(first, second));
    }
}
