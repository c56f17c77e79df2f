package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.List;

/**
 * Scores steps by replaying a trace: each value-changing step is applied as its operation (add the
 * delta, multiply by the ratio, or set the value where the input is 0).
 */
public final class DamageContributionCalculator {
    /**
     * A step whose input lies within this distance of 0 is treated as a set, not a multiply, so
     * there is no division by a near-zero input.
     */
    private static final float EPSILON = 0.0001F;

    private DamageContributionCalculator() {
    }

    public static float instantMagnitude(DamageStep step) {
        // Only the size of the change counts; its direction and its position in the trace do not.
        return changesValue(step) ? Math.abs(step.after() - step.before()) : 0.0F;
    }

    public static float removalLoss(DamageTrace trace, int index) {
        return removalLoss(trace, List.of(index));
    }

    /** Full replay result minus the result of replaying without the given steps. */
    public static float removalLoss(DamageTrace trace, List<Integer> indices) {
        // Example: add 5, multiply by 2, add 3 replays to 13. Without the multiply it replays to
        // 8, a loss of 5.
        return replay(trace, List.of()) - replay(trace, indices);
    }

    public static String operationSignature(DamageStep step) {
        if (isAdd(step)) return "add:" + DamageTraceFormatter.number(step.after() - step.before());
        // Checked after add, so a near-zero input reads as a set only for steps that are not adds.
        if (Math.abs(step.before()) <= EPSILON) return "set:" + DamageTraceFormatter.number(step.after());
        return "multiply:" + DamageTraceFormatter.number(step.after() / step.before());
    }

    private static float replay(DamageTrace trace, List<Integer> removed) {
        // Replay starts from 0, so a multiply before any add or set leaves the value at 0.
        float value = 0.0F;
        for (int i = 0; i < trace.steps().size(); i++) {
            DamageStep step = trace.steps().get(i);
            if (!changesValue(step) || removed.contains(i)) continue;
            if (isAdd(step)) value += step.after() - step.before();
            else if (Math.abs(step.before()) <= EPSILON) value = step.after();
            else value *= step.after() / step.before();
        }
        return value;
    }

    /** The enchantment bonus is added after the critical; the builder leaves its note empty. */
    private static boolean isAdd(DamageStep step) {
        return step.stage() == DamageStage.ENCHANTMENT_BONUS || "add".equals(DamageStatsText.operation(step.note()));
    }

    /** These stages pass the value through unchanged (or only report it). */
    private static boolean changesValue(DamageStep step) {
        return switch (step.stage()) {
            case LIVING_ATTACK, ACTUAL_HEALTH_LOSS, PIPELINE_TERMINATED, COMPATIBILITY -> false;
            default -> true;
        };
    }
}
