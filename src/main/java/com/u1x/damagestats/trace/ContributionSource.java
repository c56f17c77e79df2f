/*
 * Identifies the mod, kind and id behind a damage step, with display items and an optional effect
 * preview for the client.
 */
package com.u1x.damagestats.trace;

import net.minecraft.world.item.ItemStack;

/** Who caused a step; displayName may be encoded text (DamageStatsText). */
public record ContributionSource(String modId, String kind, String id, String displayName, ItemStack itemStack,
                                 ItemStack secondaryItemStack, EffectPreview effectPreview) {
    /**
     * Sources without items get empty stacks and no preview.
     */
    public ContributionSource(String modId, String kind, String id, String displayName) {
        this(modId, kind, id, displayName, ItemStack.f_41583_, ItemStack.f_41583_, null);
    }

    public static ContributionSource vanilla(String id, String displayName) {
        return new ContributionSource("minecraft", "vanilla", id, displayName);
    }

    /**
     * All three identity fields are the literal "unknown"; only the display name varies.
     */
    public static ContributionSource unknown(String displayName) {
        return new ContributionSource("unknown", "unknown", "unknown", displayName);
    }
}
