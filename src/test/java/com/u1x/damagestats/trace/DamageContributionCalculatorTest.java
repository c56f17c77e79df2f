package com.u1x.damagestats.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.u1x.damagestats.DamageStatsText;
import java.util.List;
import org.junit.jupiter.api.Test;

class DamageContributionCalculatorTest {
    /**
     * Every step shares one source and confidence, so only the stage, the numbers and the note
     * affect the calculator.
     */
    private static DamageStep step(DamageStage stage, float before, float after, String note) {
        return new DamageStep(stage, before, after, ContributionSource.unknown("x"), AttributionConfidence.EXACT, note);
    }

    /**
     * Steps 1 and 2 carry an explicit add; the kind of every other step is inferred, as the
     * signatures below show.
     */
    private static final String ADD = DamageStatsText.encodedOperation("add", "note.x");

    // As the builder records a sword hit with Strength, a critical and Sharpness III on 4 armour:
    // set 1, +6, +6, ×1.5, +2 (the bonus, with an empty note), (attack passes), ×0.968 = 20.812.
    private static final DamageTrace TRACE = new DamageTrace(null, 1, null, "", 0, "", ContributionSource.unknown("w"), 0,
            20.812F, 20.812F, false, List.of(
                    step(DamageStage.ATTACK_ATTRIBUTE, 0, 1, ""),
                    step(DamageStage.ATTACK_ATTRIBUTE, 1, 7, ADD),
                    step(DamageStage.ATTACK_ATTRIBUTE, 7, 13, ADD),
                    step(DamageStage.VANILLA_OR_FORGE_CRITICAL, 13, 19.5F, DamageStatsText.encoded("note.x")),
                    step(DamageStage.ENCHANTMENT_BONUS, 19.5F, 21.5F, ""),
                    step(DamageStage.LIVING_ATTACK, 21.5F, 21.5F, ""),
                    step(DamageStage.ARMOR, 21.5F, 20.812F, DamageStatsText.encoded("note.x")),
                    step(DamageStage.ACTUAL_HEALTH_LOSS, 20.812F, 20.812F, "")));

    @Test
    void removalLossReplaysEachStepAsItsOperation() {
        // Without the set: 0 +6 +6 ×1.5 +2 ×0.968 = 19.36 (the adds stay adds).
        assertEquals(1.452F, DamageContributionCalculator.removalLoss(TRACE, 0), 1e-3);
        // Without the sword: (7 ×1.5 +2) ×0.968 = 12.1.
        assertEquals(8.712F, DamageContributionCalculator.removalLoss(TRACE, 1), 1e-3);
        // Without the critical: (13 +2) ×0.968 = 14.52; the bonus is never multiplied by it.
        assertEquals(6.292F, DamageContributionCalculator.removalLoss(TRACE, 3), 1e-3);
        // Without the bonus: 19.5 ×0.968 = 18.876, a loss of 1.936.
        assertEquals(1.936F, DamageContributionCalculator.removalLoss(TRACE, 4), 1e-3);
        // Without the armour: 21.5 instead of 20.812, so removing it raises the damage and the
        // loss is negative.
        assertEquals(-0.688F, DamageContributionCalculator.removalLoss(TRACE, 6), 1e-3);
        // Both multipliers together: 13 +2 = 15, not the sum of the single losses.
        assertEquals(5.812F, DamageContributionCalculator.removalLoss(TRACE, List.of(3, 6)), 1e-3);
    }

    @Test
    void operationSignatureNamesAddMultiplyOrSet() {
        // The first step starts from 0, so it is a set to 1 and not an add of 1.
        assertEquals("set:1", DamageContributionCalculator.operationSignature(TRACE.steps().get(0)));
        assertEquals("add:6", DamageContributionCalculator.operationSignature(TRACE.steps().get(1)));
        assertEquals("multiply:1.5", DamageContributionCalculator.operationSignature(TRACE.steps().get(3)));
        assertEquals("add:2", DamageContributionCalculator.operationSignature(TRACE.steps().get(4)));
    }
}
