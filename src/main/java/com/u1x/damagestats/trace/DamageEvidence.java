/*
 * One supporting source and note attached to a damage step.
 */
package com.u1x.damagestats.trace;

public record DamageEvidence(ContributionSource source, String note) {
}
