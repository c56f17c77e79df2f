/*
 * One recorded hit: attacker, target, weapon, final numbers and its ordered steps.
 */
package com.u1x.damagestats.trace;

import java.util.List;
import java.util.UUID;

public record DamageTrace(UUID traceId, long sequence, UUID attackerId, String attackerName, int targetId,
                          String targetName, ContributionSource weapon, long gameTime, float calculatedDamage,
                          float actualHealthLoss, boolean canceled, List<DamageStep> steps) {
    public DamageTrace {
        // The copy keeps the trace immutable even if the caller later changes its list.
        steps = List.copyOf(steps);
    }

    /**
     * Only the sequence changes; every other field is carried over.
     */
    public DamageTrace withSequence(long value) {
        return new DamageTrace(traceId, value, attackerId, attackerName, targetId, targetName, weapon, gameTime,
                calculatedDamage, actualHealthLoss, canceled, steps);
    }
}
