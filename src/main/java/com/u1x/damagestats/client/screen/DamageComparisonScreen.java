/*
 * Builds every table row once, in the constructor: a header, calculated damage, actual health
 * loss, then one row per stage. Each stage row holds each trace's summed change and the
 * second-minus-first difference. Rendering only lays these string rows out, below two headline
 * lines and a blank line, in a label column and three value columns, with the difference cell
 * coloured by its sign.
 */
package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.trace.DamageStage;
import com.u1x.damagestats.trace.DamageStep;
import com.u1x.damagestats.trace.DamageTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/** Two traces side by side: totals and the summed change of each stage, with second − first. */
public final class DamageComparisonScreen extends ListScreen {
    private static final int LINE = 12;
    private final DamageTrace first;
    private final DamageTrace second;
    /**
     * Each row holds four cells (label, first trace, second trace, difference), and row 0 is the
     * header.
     */
    private final List<String[]> rows = new ArrayList<>();

    public DamageComparisonScreen(DamageTrace first, DamageTrace second) {
        super(DamageStatsText.text("screen.compare.title"), null);
        this.first = first;
        this.second = second;
        rows.add(new String[] {DamageStatsText.string("screen.compare.column.value"), "#" + first.sequence(), "#" + second.sequence(),
                DamageStatsText.string("screen.compare.column.difference")});
        row(DamageStatsText.string("screen.compare.calculated"), first.calculatedDamage(), second.calculatedDamage());
        row(DamageStatsText.string("screen.compare.actual"), first.actualHealthLoss(), second.actualHealthLoss());
        Map<DamageStage, Float> firstChanges = changes(first);
        Map<DamageStage, Float> secondChanges = changes(second);
        // Stages in the order they first occur, the first trace's before any only in the second.
        Map<DamageStage, Float> all = new LinkedHashMap<>(firstChanges);
        secondChanges.forEach(all::putIfAbsent);
        for (DamageStage stage : all.keySet()) {
            // A stage missing from one trace shows "-" there and counts as 0 in the difference.
            // Example: the first trace has armour −2 and the second has none, so the difference is
            // 0 − (−2) = 2, shown with a plus sign.
            Float a = firstChanges.get(stage);
            Float b = secondChanges.get(stage);
            rows.add(new String[] {DamageStatsText.stage(stage).getString(), a == null ? "-" : signed(a), b == null ? "-" : signed(b),
                    signed((b == null ? 0 : b) - (a == null ? 0 : a))});
        }
    }

    private void row(String label, float a, float b) {
        rows.add(new String[] {label, number(a), number(b), signed(b - a)});
    }

    private static Map<DamageStage, Float> changes(DamageTrace trace) {
        Map<DamageStage, Float> result = new LinkedHashMap<>();
        // Several steps of one stage add up; for example, steps 10→8 and 8→7 give −3. merge keeps
        // each stage at the position where it first appeared.
        for (DamageStep step : trace.steps()) result.merge(step.stage(), step.after() - step.before(), Float::sum);
        return result;
    }

    private static int diffColor(String diff) {
        // Exactly "+0" is grey, a leading minus is red, and anything else is green.
        return diff.equals("+0") ? 0xB8B8B8 : diff.startsWith("-") ? 0xFF8A8A : 0x7FE07F;
    }

    @Override
    protected int contentHeight() {
        // The three extra lines cover the two headlines and the gap that renderContent skips
        // before the rows.
        return (rows.size() + 3) * LINE;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int left, int right, int y, int mouseX, int mouseY) {
        graphics.m_280509_(left, y, right, y + contentHeight(), 0xA0181818);
        int width = right - left - 10;
        graphics.m_280056_(this.f_96547_, shorten(headline(first), width), left + 5, y + 2, 0xFFFFFF, false);
        graphics.m_280056_(this.f_96547_, shorten(headline(second), width), left + 5, y + 2 + LINE, 0xFFFFFF, false);
        y += LINE * 3;
        // Label column takes 40% of the width; the three value columns share the rest.
        int label = width * 2 / 5;
        // Example: a width of 490 gives a 196-pixel label column and three 98-pixel value columns.
        int column = (width - label) / 3;
        for (int i = 0; i < rows.size(); i++, y += LINE) {
            String[] cells = rows.get(i);
            int color = i == 0 ? 0xFFD35A : 0xE0E0E0;
            graphics.m_280056_(this.f_96547_, shorten(cells[0], label - 4), left + 5, y + 2, color, false);
            for (int c = 1; c < 4; c++) {
                // Cells are trimmed 4 pixels short of their column. Only data rows colour the
                // difference cell; the header keeps its gold.
                graphics.m_280056_(this.f_96547_, shorten(cells[c], column - 4), left + 5 + label + column * (c - 1), y + 2,
                        c == 3 && i > 0 ? diffColor(cells[3]) : color, false);
            }
        }
    }
}
