/*
 * Turns trace numbers and summaries into chat text.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;

public final class DamageTraceFormatter {
    private DamageTraceFormatter() {
    }

    /**
     * Rounds to four decimals, then trims trailing zeros and a bare dot: 2.5 becomes "2.5", 3.0
     * becomes "3", 1/3 becomes "0.3333"; NaN and infinities skip formatting.
     */
    public static String number(float value) {
        if (!Float.isFinite(value)) return Float.toString(value);
        String text = String.format(Locale.ROOT, "%.4f", value);
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    public static String formulaNumber(float value) {
        return number(value);
    }

    /** The chat line for a trace that arrives live. */
    public static MutableComponent summary(DamageTrace trace) {
        MutableComponent line = DamageStatsText.text("chat.summary", trace.sequence(),
                DamageStatsText.component(trace.weapon().displayName()), trace.targetName(),
                number(trace.calculatedDamage()), number(trace.actualHealthLoss()));
        // Canceled traces get a red suffix after the summary.
        if (trace.canceled()) line.m_7220_(DamageStatsText.text("chat.canceled").m_130940_(ChatFormatting.RED));
        return line;
    }
}
