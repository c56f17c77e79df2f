/*
 * Holds a fixed table of mod versions that integrations are tested against, plus a thread-safe
 * record of integrations switched off at runtime, both keyed by mod id.
 */
package com.u1x.damagestats.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IntegrationPolicy {
	public static final Map<String, String> VERIFIED = Map.of(
		"curios", "5.14.1+1.20.1",
		"apotheosis", "7.4.8",
		"attributeslib", "1.3.7",
		"irons_spellbooks", "1.20.1-3.16.3"
	);
	private static final Map<String, String> FAILURES = new ConcurrentHashMap<>();

	private IntegrationPolicy() {
	}

	/**
	 * Requires an exact string match, so an unknown mod id or a null version is never verified.
	 */
	public static boolean verified(String modId, String version) {
		return version != null && version.equals(VERIFIED.get(modId));
	}

	public static void disable(String modId, String reason) {
		// putIfAbsent keeps the first reason recorded for a mod.
		FAILURES.putIfAbsent(modId, reason);
	}

	public static String failure(String modId) {
		return FAILURES.get(modId);
	}
}
