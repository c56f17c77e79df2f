/*
 * Client-side DPS state fed by live damage traces. Each accepted trace updates two rolling
 * five-second windows, one for actual health loss and one for calculated damage, and records the
 * last value of both.
 */
package com.u1x.damagestats.client;

import com.u1x.damagestats.trace.DamageTrace;

public final class ClientDpsState {
    private static final RollingDps DPS = new RollingDps();
    private static final RollingDps CALCULATED_DPS = new RollingDps();
    private static boolean enabled;
    /**
     * Highest trace sequence accepted so far. Traces at or below it are dropped as repeats or out
     * of order.
     */
    private static long lastSequence;
    private static float lastCalculatedDamage;
    private static float lastHealthLoss;

    private ClientDpsState() {
    }

    /**
     * Every toggle clears everything, re-enabling included, so sequences restart from zero and old
     * hits never leak into the windows.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        DPS.clear();
        CALCULATED_DPS.clear();
        lastSequence = 0L;
        lastCalculatedDamage = 0.0F;
        lastHealthLoss = 0.0F;
    }

    public static boolean enabled() {
        return enabled;
    }

    public static void acceptLive(DamageTrace trace) {
        if (!enabled || trace.sequence() <= lastSequence) {
            return;
        }
        lastSequence = trace.sequence();
        long time = now();
        // Non-finite or negative amounts become 0. RollingDps then skips the zero, but the
        // last-value fields still show 0.
        lastCalculatedDamage = finiteDamage(trace.calculatedDamage());
        lastHealthLoss = finiteDamage(trace.actualHealthLoss());
        DPS.add(time, lastHealthLoss);
        CALCULATED_DPS.add(time, lastCalculatedDamage);
    }

    /** Actual health-loss DPS over the rolling five-second window. */
    public static double value() {
        return DPS.value(now());
    }

    public static double calculatedValue() {
        return CALCULATED_DPS.value(now());
    }

    public static float lastCalculatedDamage() {
        return lastCalculatedDamage;
    }

    public static float lastHealthLoss() {
        return lastHealthLoss;
    }

    private static float finiteDamage(float amount) {
        return Float.isFinite(amount) ? Math.max(0.0F, amount) : 0.0F;
    }

    /**
     * Uses monotonic milliseconds, so window expiry is unaffected by wall-clock changes.
     */
    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }
}
