/*
 * Shows every field of a list of steps as plain text lines. m_7856_ turns each step into a
 * heading, value, source, mod, confidence and note line, plus one line per evidence, and add wraps
 * each to the content width. renderContent draws the stored Line records at a fixed height over
 * one background, and modName turns mod ids into display names.
 */
package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageEvidence;
import com.u1x.damagestats.trace.DamageStep;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;

/** Every field of the given steps as wrapped text lines. */
public final class DamageStepDetailScreen extends ListScreen {
    private static final int LINE = 11;
    private final List<DamageStep> steps;
    private final List<Line> lines = new ArrayList<>();

    public DamageStepDetailScreen(Screen parent, List<DamageStep> steps) {
        super(DamageStatsText.text("screen.detail.title"), parent);
        this.steps = steps;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Built here because wrapping needs the font and the screen width.
        lines.clear();
        for (int i = 0; i < steps.size(); i++) {
            DamageStep step = steps.get(i);
            ContributionSource source = step.source();
            add("#" + (i + 1) + "  " + DamageStatsText.stage(step.stage()).getString(), 0xFFD35A, 0);
            add(DamageStatsText.string("screen.detail.value", number(step.before()), number(step.after()), signed(step.after() - step.before())), 0xE0E0E0, 8);
            add(DamageStatsText.string("screen.detail.source", DamageStatsText.resolve(source.displayName()), source.kind(), source.id()), 0xE0E0E0, 8);
            add(DamageStatsText.string("screen.detail.mod", modName(source.modId())), 0xE0E0E0, 8);
            add(DamageStatsText.string("screen.detail.confidence", DamageStatsText.confidence(step.confidence()).getString()), 0xE0E0E0, 8);
            // A null or blank note shows the no-note label instead.
            String note = step.note() == null || step.note().isBlank() ? DamageStatsText.string("label.no_note") : DamageStatsText.resolve(step.note());
            add(DamageStatsText.string("screen.detail.note", note), 0xA8A8A8, 8);
            for (DamageEvidence evidence : step.evidence()) {
                add(DamageStatsText.string("screen.detail.evidence", DamageStatsText.resolve(evidence.source().displayName()),
                        modName(evidence.source().modId()), DamageStatsText.resolve(evidence.note())), 0xDDBB72, 16);
            }
            // An empty line separates one step from the next.
            lines.add(new Line("", 0, 0));
        }
    }

    /** Adds text, wrapped onto as many lines as the content width needs. */
    private void add(String text, int color, int indent) {
        // Example: at a screen width of 1000, left is 250 and right is 750, so an 8-pixel indent
        // leaves 482 pixels.
        int width = right() - left() - 10 - indent;
        while (this.f_96547_.m_92895_(text) > width) {
            String head = this.f_96547_.m_92834_(text, width);
            // If not even one character fits, the loop stops instead of spinning, and the
            // remaining text is added unwrapped as one line.
            if (head.isEmpty()) break;
            lines.add(new Line(head, color, indent));
            // Leading spaces are dropped so continued lines don't start with the space at the
            // break.
            text = text.substring(head.length()).stripLeading();
        }
        lines.add(new Line(text, color, indent));
    }

    @Override
    protected int contentHeight() {
        return lines.size() * LINE;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int left, int right, int y, int mouseX, int mouseY) {
        graphics.m_280509_(left, y, right, y + contentHeight(), 0xA0181818);
        for (Line line : lines) {
            graphics.m_280056_(this.f_96547_, line.text, left + 5 + line.indent, y + 2, line.color, false);
            y += LINE;
        }
    }

    private static String modName(String modId) {
        if ("minecraft".equals(modId)) return "Minecraft";
        if ("forge".equals(modId)) return "Minecraft Forge";
        if ("unknown".equals(modId)) return DamageStatsText.string("label.unknown_mod");
        // Ids other than the three fixed ones use the loaded mod's display name, or the bare id
        // when no mod with that id is loaded.
        return ModList.get().getModContainerById(modId).map(container -> container.getModInfo().getDisplayName()).orElse(modId);
    }

    private record Line(String text, int color, int indent) {}
}
