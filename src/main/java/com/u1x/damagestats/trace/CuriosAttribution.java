/*
 * Guards access to CuriosBridge so that Curios data is read only when the curios integration is
 * enabled. Any runtime or linkage failure is reported through OptionalIntegrations.failed and
 * swallowed.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.compat.OptionalIntegrations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CuriosAttribution {
    private CuriosAttribution() {
    }

    static void collectAttributeSources(Player attacker, Attribute attribute,
                                        Map<UUID, ContributionSource> result) {
        if (!OptionalIntegrations.enabled("curios")) {
            return;
        }
        try {
            // Collecting into a fresh map means a bridge call that throws partway adds nothing to
            // result.
            Map<UUID, ContributionSource> collected = new HashMap<>();
            CuriosBridge.collectAttributeSources(attacker, attribute, collected);
            result.putAll(collected);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("curios", error);
        }
    }

    public static void collectItems(LivingEntity entity, List<ItemStack> result) {
        if (!OptionalIntegrations.enabled("curios")) {
            return;
        }
        try {
            // Items follow the same all-or-nothing merge: the list passed in gains entries only if
            // the bridge call completes.
            ArrayList<ItemStack> collected = new ArrayList<>();
            CuriosBridge.collectItems(entity, collected);
            result.addAll(collected);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("curios", error);
        }
    }
}
