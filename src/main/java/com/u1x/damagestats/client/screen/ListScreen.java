package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.DamageTraceFormatter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Shared frame of the simple list screens: title, optional subtitle, a clipped content area that
 * the wheel scrolls, and a Back button when there is a parent. Esc returns to the parent (or
 * closes when there is none).
 */
abstract class ListScreen extends Screen {
    protected final Screen parent;
    /**
     * In pixels. Clamped between 0 and maxScroll on every render and wheel turn.
     */
    protected double scroll;

    ListScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    protected abstract int contentHeight();

    /** Draws the content with its top at y (already shifted by the scroll). */
    protected abstract void renderContent(GuiGraphics graphics, int left, int right, int y, int mouseX, int mouseY);

    protected String subtitle() {
        return "";
    }

    @Override
    protected void m_7856_() {
        if (parent != null) {
            // The Back button appears only with a parent. Without one, Esc closes the screen.
            this.m_142416_(Button.m_253074_(DamageStatsText.text("button.back"), ignored -> m_7379_())
                    .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 26, 100, 20)
                    .m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        graphics.m_280137_(this.f_96547_, subtitle(), this.f_96543_ / 2, 20, 0xFFD35A);
        // Clamped again on each render because a resize or a rebuilt content list can shrink
        // maxScroll.
        scroll = Mth.m_14008_(scroll, 0, maxScroll());
        // Clipping keeps scrolled content from drawing over the title, the subtitle or the Back
        // button.
        graphics.m_280588_(left(), top(), right(), bottom());
        renderContent(graphics, left(), right(), top() - (int) scroll, mouseX, mouseY);
        graphics.m_280618_();
        // super draws the widgets last, so they sit on top of the content.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves 24 pixels. A positive delta (wheel up) scrolls toward the top.
        scroll = Mth.m_14008_(scroll - delta * 24, 0, maxScroll());
        return true;
    }

    @Override
    public void m_7379_() {
        // parent may be null, which closes the screen.
        this.f_96541_.m_91152_(parent);
    }

    /** Index of the fixed-height row under the mouse, or -1. */
    protected int rowAt(double mouseX, double mouseY, int rowHeight, int count) {
        if (mouseX < left() || mouseX >= right() || mouseY < top() || mouseY >= bottom()) return -1;
        // For example, the mouse 20 pixels below top() with scroll 30 and 26-pixel rows gives row
        // 1.
        int row = (int) ((mouseY - top() + scroll) / rowHeight);
        // Positions past the last row give -1.
        return row < count ? row : -1;
    }

    /**
     * The content area is at most 500 pixels wide and centred, with at least 12 pixels of margin.
     */
    protected int left() { return Math.max(12, this.f_96543_ / 2 - 250); }
    protected int right() { return Math.min(this.f_96543_ - 12, this.f_96543_ / 2 + 250); }
    protected int top() { return 34; }
    /**
     * With a parent, the 34-pixel margin leaves room for the Back button at height - 26.
     */
    protected int bottom() { return this.f_96544_ - (parent == null ? 12 : 34); }

    private double maxScroll() {
        // Zero when the content fits, so a short list never scrolls.
        return Math.max(0, contentHeight() - (bottom() - top()));
    }

    protected String shorten(String value, int width) {
        // If "..." itself does not fit, the result is just "...".
        return this.f_96547_.m_92895_(value) <= width ? value : this.f_96547_.m_92834_(value, Math.max(0, width - this.f_96547_.m_92895_("..."))) + "...";
    }

    /** "#sequence  weapon → target", with the canceled marker when the hit was canceled. */
    protected static String headline(DamageTrace trace) {
        return DamageStatsText.string("screen.history.row", trace.sequence(), DamageStatsText.resolve(trace.weapon().displayName()), trace.targetName())
                + (trace.canceled() ? "  " + DamageStatsText.string("screen.history.canceled") : "");
    }

    protected static String number(float value) {
        return DamageTraceFormatter.number(value);
    }

    protected static String signed(float value) {
        // A plus sign is added for zero and positive values.
        return (value >= 0 ? "+" : "") + number(value);
    }
}
