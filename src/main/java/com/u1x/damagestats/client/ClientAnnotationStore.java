package com.u1x.damagestats.client;

import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageStep;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Items the player picked to stand for a step's source. Keyed by the source, so an annotation shows
 * on every step from that source. Kept in memory for the client session only.
 */
public final class ClientAnnotationStore {
    /**
     * Keyed by mod id, kind and id only, so every step from one source shares one icon.
     */
    private static final Map<Key, ItemStack> ICONS = new HashMap<>();

    private ClientAnnotationStore() {
    }

    public static ItemStack icon(DamageStep step) {
        // Returns ItemStack.f_41583_ rather than null when the source has no icon.
        return ICONS.getOrDefault(key(step), ItemStack.f_41583_);
    }

    public static boolean has(DamageStep step) {
        return ICONS.containsKey(key(step));
    }

    public static void clear(DamageStep step) {
        ICONS.remove(key(step));
    }

    public static void set(DamageStep step, ItemStack stack) {
        ICONS.put(key(step), stack.m_41777_());
    }

    private static Key key(DamageStep step) {
        ContributionSource source = step.source();
        return new Key(source.modId(), source.kind(), source.id());
    }

    /**
     * Record equality compares these three fields, so sources that match in them share one entry.
     */
    private record Key(String modId, String kind, String id) {}
}
