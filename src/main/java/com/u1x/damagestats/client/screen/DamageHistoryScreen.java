/*
 * Shows traces as two-line rows, either in the order received or re-sorted by calculated damage. A
 * left click on a row opens a DamageTraceScreen for it. ListScreen supplies the scrolling and
 * rowAt, which maps the mouse position to a row index.
 */
package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** One row per trace; a click on a row opens that trace's screen. */
public final class DamageHistoryScreen extends ListScreen {
    /**
     * Each row has its headline at y+3 and its values at y+14, plus a 2-pixel gap left by filling
     * only ROW - 2.
     */
    private static final int ROW = 26;
    private final List<DamageTrace> traces;
    private final boolean damageDescending;

    public DamageHistoryScreen(List<DamageTrace> traces, boolean damageDescending) {
        super(DamageStatsText.text("screen.history.title"), null);
        // Sorting a copy leaves the caller's list untouched.
        List<DamageTrace> sorted = new ArrayList<>(traces);
        // The server sends newest first; the stable sort keeps that order among equal damage.
        if (damageDescending) sorted.sort(Comparator.comparingDouble(DamageTrace::calculatedDamage).reversed());
        this.traces = sorted;
        this.damageDescending = damageDescending;
    }

    @Override
    protected String subtitle() {
        return DamageStatsText.string(damageDescending ? "screen.history.by_damage" : "screen.history.by_time", traces.size());
    }

    @Override
    protected int contentHeight() {
        return traces.size() * ROW;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int left, int right, int y, int mouseX, int mouseY) {
        int hovered = rowAt(mouseX, mouseY, ROW, traces.size());
        for (int i = 0; i < traces.size(); i++, y += ROW) {
            DamageTrace trace = traces.get(i);
            graphics.m_280509_(left, y, right, y + ROW - 2, i == hovered ? 0xB0343434 : 0xA0181818);
            graphics.m_280056_(this.f_96547_, shorten(headline(trace), right - left - 10), left + 5, y + 3,
                    trace.canceled() ? 0xFF7777 : 0xFFFFFF, false);
            graphics.m_280056_(this.f_96547_, shorten(DamageStatsText.string("screen.history.values", number(trace.calculatedDamage()),
                    number(trace.actualHealthLoss())), right - left - 10), left + 5, y + 14, 0xA8A8A8, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The base screen handles the click first, so its widgets take priority over the rows.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        int row = rowAt(mouseX, mouseY, ROW, traces.size());
        // Only the left button (0) on a real row opens a trace. rowAt returns -1 for clicks
        // outside the list or below the last row.
        if (button != 0 || row < 0) return false;
        this.f_96541_.m_91152_(new DamageTraceScreen(traces.get(row)));
        return true;
    }
}
