/*
 * One change of the damage value, from before to after, with its source and confidence.
 */
package com.u1x.damagestats.trace;

import java.util.List;

public record DamageStep(DamageStage stage, float before, float after, ContributionSource source,
                         AttributionConfidence confidence, String note, List<DamageEvidence> evidence) {
    /**
     * Steps without evidence get an empty list.
     */
    public DamageStep(DamageStage stage, float before, float after, ContributionSource source,
                      AttributionConfidence confidence, String note) {
        this(stage, before, after, source, confidence, note, List.of());
    }
}
