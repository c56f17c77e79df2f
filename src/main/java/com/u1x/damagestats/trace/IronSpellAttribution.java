/*
 * Wraps IronSpellBridge so the spell attacker, spell source and spell details are read only when
 * the irons_spellbooks integration is enabled. A runtime or linkage failure is reported through
 * OptionalIntegrations.failed and turned into null or an empty string.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.compat.OptionalIntegrations;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

final class IronSpellAttribution {
    private IronSpellAttribution() {
    }

    static boolean available() {
        return OptionalIntegrations.enabled("irons_spellbooks");
    }

    static Player resolveAttacker(DamageSource source) {
        // A Player returned by m_7639_ is used directly, even when the integration is off. Only
        // other sources go to the bridge's summoner lookup.
        if (source.m_7639_() instanceof Player player) {
            return player;
        }
        if (!available()) {
            return null;
        }
        try {
            return IronSpellBridge.summoner(source);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("irons_spellbooks", error);
            return null;
        }
    }

    static ContributionSource spell(DamageSource source) {
        if (!available()) {
            return null;
        }
        try {
            return IronSpellBridge.spell(source);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("irons_spellbooks", error);
            return null;
        }
    }

    static String details(DamageSource source, LivingEntity target) {
        if (!available()) {
            return "";
        }
        try {
            return IronSpellBridge.details(source, target);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("irons_spellbooks", error);
            return "";
        }
    }
}
