/*
 * Recognises critical-hit changes driven by the attributeslib attributes, turns them into
 * Attribution records, and supplies the crit arithmetic and text used to explain them. The crit
 * model is a chain of layers: the first roll multiplies by critDamage, and each further roll
 * multiplies by the previous layer times 0.85. The chain ends once a layer is no longer above 1.
 * matchingCriticalRolls works backwards from an observed multiplier to a roll count, while
 * criticalMultiplier, layerDescription and expandedCriticalFormula work forwards from a count.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.compat.OptionalIntegrations;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class ApothicAttribution {
    /**
     * Tolerance for float comparisons; in matchingCriticalRolls it is scaled up by the target
     * multiplier when that is above 1.
     */
    private static final float EPSILON = 0.001F;

    private ApothicAttribution() {
    }

    static Attribution criticalEvent(CriticalHitEvent event) {
        // The hit is credited to attributeslib only when that integration is loaded and the
        // event's damage modifier moved from its old value by more than EPSILON. Otherwise it is
        // reported as an exact vanilla critical with the current modifier.
        if (loaded() && !(Math.abs(event.getDamageModifier() - event.getOldDamageModifier()) <= EPSILON)) {
            return new Attribution(new ContributionSource("attributeslib", "attribute",
                    "attributeslib:crit_damage", DamageStatsText.encoded("source.apothic_crit_damage")),
                    AttributionConfidence.INFERRED,
                    DamageStatsText.encoded("note.apothic_crit_damage",
                            DamageTraceFormatter.number(event.getDamageModifier())));
        }
        return new Attribution(ContributionSource.vanilla("critical_hit_event",
                DamageStatsText.encoded("source.critical")), AttributionConfidence.EXACT,
                "CriticalHitEvent ×" + DamageTraceFormatter.number(event.getDamageModifier()));
    }

    static Attribution hurtEvent(Player attacker, float before, float after) {
        // Nothing is attributed when damage started at or below EPSILON or did not grow by more
        // than EPSILON; the first check also keeps after / before away from a near-zero divisor.
        if (!loaded() || before <= EPSILON || after <= before + EPSILON) {
            return null;
        }
        Attribute critChance = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.fromNamespaceAndPath(
                "attributeslib", "crit_chance"));
        Attribute critDamage = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.fromNamespaceAndPath(
                "attributeslib", "crit_damage"));
        // Both attributes must be registered, and m_21051_ must return non-null for each on the
        // attacker, before their values are read.
        if (critChance == null || critDamage == null || attacker.m_21051_(critChance) == null
                || attacker.m_21051_(critDamage) == null) {
            return null;
        }
        int rolls = matchingCriticalRolls(attacker.m_21133_(critChance),
                (float) attacker.m_21133_(critDamage), after / before);
        if (rolls <= 0) {
            return null;
        }
        return new Attribution(new ContributionSource("attributeslib", "attribute",
                "attributeslib:crit_chance", DamageStatsText.encoded("source.apothic_extra_crit")),
                AttributionConfidence.INFERRED,
                DamageStatsText.encoded("note.apothic_extra_crit", rolls));
    }

    static int matchingCriticalRolls(double critChance, float critDamage, float totalMultiplier) {
        // The roll cap is ceil(critChance) + 1, but never below 1: critChance 1.3 allows 3 rolls,
        // and critChance 0 or below allows 1.
        int maxRolls = Math.max(1, (int) Math.ceil(critChance) + 1);
        return matchingCriticalRolls(critDamage, totalMultiplier, maxRolls);
    }

    static int matchingCriticalRolls(float critDamage, float totalMultiplier) {
        return matchingCriticalRolls(critDamage, totalMultiplier, 32);
    }

    private static int matchingCriticalRolls(float critDamage, float totalMultiplier, int maxRolls) {
        float total = 1.0F;
        float layer = critDamage;
        for (int rolls = 1; rolls <= maxRolls && layer > 1.0F; rolls++) {
            total *= layer;
            // The tolerance is relative above 1. With critDamage 1.5 and totalMultiplier 1.9125,
            // roll 1 gives 1.5 and does not match, while roll 2 gives 1.5 × 1.275 = 1.9125 and
            // returns 2. If no roll matches before the cap, or before the layer drops to 1, the
            // result is 0.
            if (Math.abs(total - totalMultiplier) <= EPSILON * Math.max(1.0F, totalMultiplier)) {
                return rolls;
            }
            layer *= 0.85F;
        }
        return 0;
    }

    static boolean isSpecialCriticalListener(ContributionSource source, String formattedListener) {
        if (!"attributeslib".equals(source.modId())) {
            return false;
        }
        return formattedListener.contains("apothCriticalStrike(")
                || formattedListener.contains("AttributeEvents#apothCriticalStrike")
                || source.id().contains("#apothCriticalStrike");
    }

    /**
     * Uses the same layer chain as the matcher. critDamage 2 with 3 rolls gives 2 × 1.7 × 1.445 =
     * 4.913. critDamage 1.1 with 3 rolls stops after 1.1, because the next layer would be 0.935.
     */
    static float criticalMultiplier(float critDamage, int rolls) {
        float total = 1.0F;
        float layer = critDamage;
        for (int index = 0; index < rolls && layer > 1.0F; index++) {
            total *= layer;
            layer *= 0.85F;
        }
        return total;
    }

    static String layerDescription(float critDamage, int rolls) {
        StringBuilder result = new StringBuilder();
        float layer = critDamage;
        for (int index = 0; index < rolls && layer > 1.0F; index++) {
            if (!result.isEmpty()) {
                result.append(" × ");
            }
            result.append(DamageTraceFormatter.number(layer));
            layer *= 0.85F;
        }
        // When no layer is written, because rolls is 0 or critDamage is not above 1, the text is
        // 1.
        return result.isEmpty() ? "1" : result.toString();
    }

    /**
     * Writes each roll as critDamage followed by one × 0.85 per earlier roll, so 3 rolls become c
     * × c × 0.85 × c × 0.85 × 0.85. Unlike the two methods above, it does not stop when a layer
     * falls to 1 or below.
     */
    static String expandedCriticalFormula(float critDamage, int rolls) {
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < rolls; index++) {
            if (!result.isEmpty()) {
                result.append(" × ");
            }
            result.append(DamageTraceFormatter.number(critDamage));
            for (int decay = 0; decay < index; decay++) {
                result.append(" × 0.85");
            }
        }
        return result.isEmpty() ? "1" : result.toString();
    }

    static AttributeSnapshot attribute(Player attacker, String path) {
        if (!loaded()) {
            return null;
        }
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.fromNamespaceAndPath(
                "attributeslib", path));
        return attribute == null || attacker.m_21051_(attribute) == null ? null
                : AttributeSnapshot.capture(attacker, attribute);
    }

    static List<AttributeSnapshot.ModifierSnapshot> gemModifiers(Player attacker, String path) {
        AttributeSnapshot snapshot = attribute(attacker, path);
        if (snapshot == null) {
            return List.of();
        }
        // Only modifiers whose source kind starts with apotheosis_gem: are kept, and a null
        // snapshot yields an empty list.
        return snapshot.modifiers().stream()
                .filter(modifier -> modifier.source().kind().startsWith("apotheosis_gem:"))
                .toList();
    }

    private static boolean loaded() {
        return OptionalIntegrations.enabled("attributeslib");
    }

    record Attribution(ContributionSource source, AttributionConfidence confidence, String note) {
    }
}
