package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;

public final class DamageTraceFormatter {
    private DamageTraceFormatter() {
    }

    /** Up to 4 decimals, trailing zeros and a dangling point dropped; NaN and infinities as Float.toString. */
    public static String number(float value) {
        if (!Float.isFinite(value)) return Float.toString(value);
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    public static String formulaNumber(float value) {
        return number(value);
    }

    /** The chat line for a trace that arrives live. */
    public static MutableComponent summary(DamageTrace trace) {
        MutableComponent line = DamageStatsText.text("chat.summary", trace.sequence(),
                DamageStatsText.component(trace.weapon().displayName()), trace.targetName(),
                number(trace.calculatedDamage()), number(trace.actualHealthLoss()));
        if (trace.canceled()) line.m_7220_(DamageStatsText.text("chat.canceled").m_130940_(ChatFormatting.RED));
        return line;
    }
}
