/*
 * Sums positive damage inside a five-second sliding window and always divides by five seconds.
 * Hits of 10 and 15 within the window give 25 / 5 = 5.0 per second.
 */
package com.u1x.damagestats.client;

import java.util.ArrayDeque;
import java.util.Deque;

/** Five-second sliding window of damage, reported as damage per second. */
public final class RollingDps {
    public static final long WINDOW_MILLIS = 5_000L;
    private final Deque<Hit> hits = new ArrayDeque<>();
    private double total;

    /**
     * Expects times that never decrease, since expiry only checks the oldest hit. Zero, negative
     * and non-finite damage is ignored, but only after expiring old hits.
     */
    public void add(long nowMillis, double actualDamage) {
        expire(nowMillis);
        if (!Double.isFinite(actualDamage) || actualDamage <= 0.0D) {
            return;
        }
        hits.addLast(new Hit(nowMillis, actualDamage));
        total += actualDamage;
    }

    public double value(long nowMillis) {
        expire(nowMillis);
        return Math.max(0.0D, total) / (WINDOW_MILLIS / 1000.0D);
    }

    public void clear() {
        hits.clear();
        total = 0.0D;
    }

    private void expire(long nowMillis) {
        // A hit exactly 5000 ms old already counts as expired.
        while (!hits.isEmpty() && nowMillis - hits.peekFirst().time >= WINDOW_MILLIS) {
            total -= hits.removeFirst().damage;
        }
        // Resetting to exactly 0 when the window is empty discards rounding error left by repeated
        // subtraction.
        if (hits.isEmpty()) {
            total = 0.0D;
        }
    }

    private record Hit(long time, double damage) {
    }
}
