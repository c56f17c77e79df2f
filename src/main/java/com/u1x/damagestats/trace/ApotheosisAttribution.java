/*
 * Adds gem-derived attribute sources for one equipment slot through ApotheosisBridge, but only
 * when the apotheosis integration is enabled.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.compat.OptionalIntegrations;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;

final class ApotheosisAttribution {
    private ApotheosisAttribution() {
    }

    static void collectGemSources(ItemStack equipment, EquipmentSlot slot, Attribute attribute,
                                  Map<UUID, ContributionSource> result) {
        if (!OptionalIntegrations.enabled("apotheosis")) {
            return;
        }
        try {
            // The bridge fills a fresh map, so a call that throws partway leaves result untouched
            // and only a complete map is merged.
            Map<UUID, ContributionSource> collected = new HashMap<>();
            ApotheosisBridge.collectGemSources(equipment, slot, attribute, collected);
            result.putAll(collected);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("apotheosis", error);
        }
    }
}
