/*
 * How surely a step's source is known; EXACT omits the unknown-owner note.
 */
package com.u1x.damagestats.trace;

public enum AttributionConfidence { EXACT, INFERRED, UNKNOWN }
