/*
 * Holds an effect's id, amplifier and duration together as one immutable value.
 */
package com.u1x.damagestats.trace;

public record EffectPreview(String effectId, int amplifier, int duration) {
}
