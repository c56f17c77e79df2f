/*
 * Adapts Iron's Spellbooks damage to this mod's trace types. It finds the player behind a magic
 * summon, turns a SpellDamageSource into a ContributionSource, matches a SpellDamageEvent to the
 * hit being traced, and builds encoded note text for spell details and school resistance. details,
 * eventAmount and resistance cast without checking, so callers must already know the source is a
 * SpellDamageSource, or the event a SpellDamageEvent, for example through spell or matches;
 * otherwise a ClassCastException follows.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.MagicSummon;

/** The only class that touches the Iron's Spellbooks API; called only while that mod is enabled. */
final class IronSpellBridge {
    private IronSpellBridge() {
    }

    /** The player behind a summon's damage, whether the summon hit directly or through a projectile. */
    static Player summoner(DamageSource source) {
        // The m_7640_ entity is tried before m_7639_, so a summon found there wins. The result is
        // null when neither is a MagicSummon, or when the summoner is not a Player.
        MagicSummon summon = source.m_7640_() instanceof MagicSummon direct ? direct
                : source.m_7639_() instanceof MagicSummon causing ? causing : null;
        return summon != null && summon.getSummoner() instanceof Player player ? player : null;
    }

    static ContributionSource spell(DamageSource source) {
        if (!(source instanceof SpellDamageSource spellSource)) {
            // A null result marks damage that did not come from a spell.
            return null;
        }
        AbstractSpell spell = spellSource.spell();
        return new ContributionSource("irons_spellbooks", "spell", spell.getSpellId(),
                DamageStatsText.encoded("source.iron_spell", name(spell)));
    }

    static String details(DamageSource source, LivingEntity target) {
        AbstractSpell spell = ((SpellDamageSource) source).spell();
        return DamageStatsText.encoded("note.iron_spell_details", name(spell), spell.getSpellId(),
                spell.getSchoolType().getDisplayName(), target.m_5446_());
    }

    static boolean matches(Event event, LivingEntity target, DamageSource source) {
        // Both comparisons use identity, so only the event posted for this exact target and this
        // exact source instance matches, not an equal copy.
        return event instanceof SpellDamageEvent spellEvent && spellEvent.getEntity() == target
                && spellEvent.getSpellDamageSource() == source;
    }

    static float eventAmount(Event event) {
        return ((SpellDamageEvent) event).getAmount();
    }

    static String resistance(DamageSource source, LivingEntity target, float multiplier) {
        // The multiplier goes through DamageTraceFormatter.number so it prints the same way as the
        // other numbers in a trace.
        return DamageStatsText.encoded("note.iron_resistance", target.m_5446_(),
                ((SpellDamageSource) source).spell().getSchoolType().getDisplayName(),
                DamageTraceFormatter.number(multiplier));
    }

    private static Component name(AbstractSpell spell) {
        return Component.m_237115_(spell.getComponentId());
    }
}
