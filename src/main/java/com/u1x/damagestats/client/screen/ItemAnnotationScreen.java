/*
 * Lets the player pick one of the stacks from ClientItemCandidates as the icon for a step's
 * source. Candidates are gathered once, when the screen is built. A left click on a row stores
 * that stack in ClientAnnotationStore, which keys it by source, and then returns to the parent
 * screen.
 */
package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.client.ClientAnnotationStore;
import com.u1x.damagestats.client.ClientItemCandidates;
import com.u1x.damagestats.trace.DamageStep;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

/** Lists the player's items; the one clicked becomes the icon of the step's source. */
public final class ItemAnnotationScreen extends ListScreen {
    private static final int ROW = 22;
    private final DamageStep step;
    private final List<ItemStack> candidates = ClientItemCandidates.collect();

    public ItemAnnotationScreen(Screen parent, DamageStep step) {
        super(DamageStatsText.text("screen.annotate.title"), parent);
        this.step = step;
    }

    @Override
    protected String subtitle() {
        return DamageStatsText.string("screen.annotate.for", DamageStatsText.resolve(step.source().displayName()));
    }

    @Override
    protected int contentHeight() {
        return candidates.size() * ROW;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int left, int right, int y, int mouseX, int mouseY) {
        // With no candidates, a centred message is drawn instead of rows.
        if (candidates.isEmpty()) {
            graphics.m_280137_(this.f_96547_, DamageStatsText.string("screen.annotate.empty"), (left + right) / 2, y + 10, 0xA8A8A8);
            return;
        }
        int hovered = rowAt(mouseX, mouseY, ROW, candidates.size());
        for (int i = 0; i < candidates.size(); i++, y += ROW) {
            ItemStack stack = candidates.get(i);
            graphics.m_280509_(left, y, right, y + ROW - 2, i == hovered ? 0xB0343434 : 0xA0181818);
            graphics.m_280480_(stack, left + 4, y + 1);
            // The icon sits at left+4 and the name starts at left+26; the 30-pixel cut leaves room
            // for the icon.
            graphics.m_280056_(this.f_96547_, shorten(stack.m_41786_().getString(), right - left - 30), left + 26, y + 6, 0xE0E0E0, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        int row = rowAt(mouseX, mouseY, ROW, candidates.size());
        if (button != 0 || row < 0) return false;
        // The store saves a copy of the stack, so later changes to the candidate don't alter the
        // pick.
        ClientAnnotationStore.set(step, candidates.get(row));
        // m_7379_ goes back to the parent screen.
        m_7379_();
        return true;
    }
}
