/*
 * Decides whether each optional integration may run by combining the installed version from the
 * Forge mod list with the policy's verified table and its failure record. Any integration that is
 * installed but disabled becomes a zero-damage compatibility step explaining why attribution is
 * unknown.
 */
package com.u1x.damagestats.compat;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.trace.AttributionConfidence;
import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageStage;
import com.u1x.damagestats.trace.DamageStep;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.ModList;

public final class OptionalIntegrations {
	private OptionalIntegrations() {
	}

	/**
	 * An integration runs only when its installed version matches exactly and no failure has been
	 * recorded for it.
	 */
	public static boolean enabled(String modId) {
		return IntegrationPolicy.verified(modId, version(modId)) && IntegrationPolicy.failure(modId) == null;
	}

	public static void failed(String modId, Throwable error) {
		// Only the exception's simple class name is kept as the reason.
		IntegrationPolicy.disable(modId, error.getClass().getSimpleName());
	}

	/**
	 * Returns null both when the mod list is not yet available and when the mod is not installed.
	 */
	private static String version(String modId) {
		ModList mods = ModList.get();
		return mods == null ? null : mods.getModContainerById(modId)
			.map(mod -> mod.getModInfo().getVersion().toString())
			.orElse(null);
	}

	public static List<DamageStep> unknownSteps() {
		List<DamageStep> result = new ArrayList<>();
		// Sorting the ids gives a stable step order, because the iteration order of Map.of is
		// unspecified.
		for (String mod : IntegrationPolicy.VERIFIED.keySet().stream().sorted().toList()) {
			String installed = version(mod);
			if (installed != null && !enabled(mod)) {
				String failure = IntegrationPolicy.failure(mod);
				// A recorded failure takes precedence in the note. Otherwise the cause is a
				// version mismatch, shown with both the installed and the expected version.
				String note = failure == null
					? DamageStatsText.encoded("note.compat_version", mod, installed, IntegrationPolicy.VERIFIED.get(mod))
					: DamageStatsText.encoded("note.compat_api", mod, installed, failure);
				result.add(new DamageStep(DamageStage.COMPATIBILITY, 0.0f, 0.0f,
					new ContributionSource(mod, "compatibility", mod + ":unknown_root",
						DamageStatsText.encoded("source.compat_unknown", mod)),
					AttributionConfidence.UNKNOWN, note));
			}
		}
		return result;
	}
}
