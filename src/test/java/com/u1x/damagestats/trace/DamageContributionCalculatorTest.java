package com.u1x.damagestats.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.u1x.damagestats.DamageStatsText;
import java.util.List;
import org.junit.jupiter.api.Test;

class DamageContributionCalculatorTest {
    private static DamageStep step(DamageStage stage, float before, float after, boolean add) {
        return new DamageStep(stage, before, after, ContributionSource.unknown("x"), AttributionConfidence.EXACT,
                add ? DamageStatsText.encodedOperation("add", "note.x") : "");
    }

    // Replayed: set 4, +2 = 6, ×0.5 = 3, (attack passes), +2 = 5, ×0.8 = 4, (health loss passes).
    private static final DamageTrace TRACE = new DamageTrace(null, 1, null, "", 0, "", ContributionSource.unknown("w"), 0,
            4, 4, false, List.of(
                    step(DamageStage.ATTACK_ATTRIBUTE, 0, 4, false),
                    step(DamageStage.ATTACK_ATTRIBUTE, 4, 6, true),
                    step(DamageStage.ATTACK_COOLDOWN, 6, 3, false),
                    step(DamageStage.LIVING_ATTACK, 3, 3, false),
                    step(DamageStage.ENCHANTMENT_BONUS, 3, 5, true),
                    step(DamageStage.ARMOR, 5, 4, false),
                    step(DamageStage.ACTUAL_HEALTH_LOSS, 4, 4, false)));

    @Test
    void removalLossReplaysEachStepAsItsOperation() {
        // Without the set: 0 +2 ×0.5 +2 ×0.8 = 2.4 (the adds stay adds).
        assertEquals(1.6F, DamageContributionCalculator.removalLoss(TRACE, 0), 1e-4);
        // Without the cooldown: 4 +2 +2 ×0.8 = 6.4.
        assertEquals(-2.4F, DamageContributionCalculator.removalLoss(TRACE, 2), 1e-4);
        // Both multipliers together: 4 +2 +2 = 8, not the sum of the single losses (-2.4 and -1).
        assertEquals(-4F, DamageContributionCalculator.removalLoss(TRACE, List.of(2, 5)), 1e-4);
    }

    @Test
    void operationSignatureNamesAddMultiplyOrSet() {
        assertEquals("set:4", DamageContributionCalculator.operationSignature(TRACE.steps().get(0)));
        assertEquals("add:2", DamageContributionCalculator.operationSignature(TRACE.steps().get(1)));
        assertEquals("multiply:0.5", DamageContributionCalculator.operationSignature(TRACE.steps().get(2)));
    }
}
