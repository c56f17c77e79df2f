/*
 * Runs scripted game sessions through Host.run with the mods in MODS loaded and checks the chat
 * and screen text they print. Scripts spawn a 90-health target, set up gear, attributes or
 * listeners, attack or cast, show the latest traces and may click through the trace view; a "-"
 * line cuts the output into parts asserted apart.
 */
package com.u1x.damagestats.trace;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u1x.damagestats.Host;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Every stand-in mod at its verified version. */
class IntegrationsTest {
    private static final String MODS = "--mod curios=5.14.1+1.20.1 --mod apotheosis=7.4.8 --mod attributeslib=1.3.7"
            + " --mod irons_spellbooks=1.20.1-3.16.3";

    /** One session, split at each "-" line (an unknown verb). */
    private static String[] session(String... lines) throws Exception {
        String out = Host.run(MODS, lines);
        // Output holding the word Compatibility fails the test, with the whole output as the
        // message.
        assertFalse(out.contains("Compatibility"), out);
        return out.split("\\[host] unknown verb\n");
    }

    @Test
    void curiosAndGemsNameTheirModifiersAndCuriosAreCandidates() throws Exception {
        // Rows from y=66, 35 px: a right click on row 1 puts the menu there, "Annotate" 20 px below.
        String[] p = session("/damagestats on", "spawn Zombie 90", "hold minecraft:diamond_sword", "curio ring curios:ring",
                "gem ruby", "wait 20", "attack Zombie", "/damagestats last", "screen", "-", "click 100 70 1", "click 110 90", "screen");
        // The ring's row shows the step as ratio and difference, 3 / 1 = ×3 and 3 − 1 = +2, then
        // its item and its source line.
        assertTrue(p[0].contains("Attack attribute  1 → 3 (×3, +2)  [Exact]\n[screen] [item Ring of Strength]\n"
                + "[screen] ▶ Ring of Strength (curio, ring slot)  ·  curios"), p[0]);
        // The ruby's 9 → 10 gives ×1.1111 and +1; a socketed gem lists its own item and then the
        // item it sits in.
        assertTrue(p[0].contains("Attack attribute  9 → 10 (×1.1111, +1)  [Exact]\n[screen] [item Ruby]\n"
                + "[screen] [item Diamond Sword]\n[screen] ▶ Ruby socketed in Diamond Sword  ·  apotheosis"), p[0]);
        // The picker opened from the menu lists the held sword and the worn ring as items to
        // annotate with.
        assertTrue(p[1].contains("Annotate with an Item") && p[1].contains("[item Diamond Sword]")
                && p[1].contains("[item Ring of Strength]"), p[1]);
    }

    @Test
    void attributeslibCritsAndAuxiliaryDamage() throws Exception {
        // The ruby makes crit damage 1.5 + 0.25 × 1.5 = 1.875. Row 4 (y=171) is the critical, row 5 (206) the over-crit.
        String[] p = session("/damagestats on", "spawn Zombie 90", "hold minecraft:diamond_sword", "gem ruby", "wait 20", "crit",
                "attack Zombie", "/damagestats last", "click 100 175 1", "click 110 175", "screen", "-",
                "attr attributeslib:crit_chance 2", "wait 20", "attack Zombie", "/damagestats last", "click 100 210 1",
                "click 110 212", "screen", "-", "attr attributeslib:crit_chance 0", "attr attributeslib:fire_damage 3",
                "wait 20", "attack Zombie", "/damagestats last 3", "screen");
        // 8 × 1.875 = 15, the +7 being the critical step's share.
        assertTrue(p[0].contains("Value: 8 → 15 (+7)") && p[0].contains("Note: Crit multiplier ×1.875 (×1.5 without gems)")
                && p[0].contains("Evidence: Ruby socketed in Diamond Sword (apotheosis) — Gem +0.25 MULTI"), p[0]);
        assertTrue(p[0].contains("crit damage 1.5 → 1.875 (1 roll(s))"), p[0]);
        // Chance 2 always rolls twice: 8 × 1.875 × (1.875 × 0.85) = 23.9063.
        assertTrue(p[1].contains("Value: 8 → 23.9063 (+15.9063)") && p[1].contains("Source: Extra critical strike")
                && p[1].contains("Note: 2 critical roll(s): ×2.9883 = 1.875 × 1.875 × 0.85"), p[1]);
        // Fire 3 × the strength after the swing (0.5 / 12.5 ticks) is its own hit; the melee hit keeps only its 8.
        assertTrue(p[2].contains("#3 Diamond Sword → Zombie: 0.12 calculated, 0.12 health lost\n[chat] [Damage Stats] "
                + "#4 Diamond Sword → Zombie: 8 calculated, 8 health lost\n[host] Zombie health 42.97375/90"), p[2]);
        // The fire hit's single step is the attribute value itself, with the fire damage attribute
        // as its source.
        assertTrue(p[2].contains("#1 Attack attribute  0.12  [Exact]\n[screen] ▶ Auxiliary damage attributeslib:fire_damage"), p[2]);
    }

    @Test
    void ironSpellsAreTracedWithTheirInputAndResistance() throws Exception {
        String[] p = session("/damagestats on", "spawn Zombie 90", "attr irons_spellbooks:fire_magic_resist 1.5 Zombie",
                "cast firebolt Zombie 4", "/damagestats last", "screen");
        // Resistance 1.5 gives ×(2 − 1.5).
        assertTrue(p[0].contains("#1 Spell Firebolt → Zombie: 2 calculated, 2 health lost"), p[0]);
        for (String row : List.of("#1 Spell input  4  [Exact]\n[screen] ▶ Spell Firebolt  ·  irons_spellbooks",
                "#2 Spell resistance  4 → 2 (×0.5, -2)  [Exact]", "#4 Health loss  2 → 2")) {
            assertTrue(p[0].contains(row), row + "\n" + p[0]);
        }
    }

    @Test
    void spellListenersAreStepsAndACanceledSpellIsBlocked() throws Exception {
        // The listener raises the first cast, 4 × 1.5 = 6, shown as ×1.5 and +2, and cancels the
        // second, since 10 reaches its limit.
        String[] p = session("/damagestats on", "spawn Zombie 90", "register com.u1x.othermod.SpellListener",
                "cast firebolt Zombie 4", "/damagestats last", "screen", "-", "cast firebolt Zombie 10", "/damagestats last", "screen");
        assertTrue(p[0].contains("#1 Spell Firebolt → Zombie: 6 calculated, 6 health lost"), p[0]);
        // The listener's step has Unknown confidence and names the method it ran, with no mod to
        // credit.
        assertTrue(p[0].contains("#2 Spell damage event  4 → 6 (×1.5, +2)  [Unknown]\n[screen] ▶ Listener SpellListener#onSpell(SpellDamageEvent)  ·  Unknown mod"), p[0]);
        // The canceled spell falls to 0 in the event step and its trace is marked canceled, with
        // the blocking credited to irons_spellbooks.
        assertTrue(p[1].contains("#2 Spell Firebolt → Zombie: 0 calculated, 0 health lost (canceled)")
                && p[1].contains("#2 Spell damage event  10 → 0 (×0, -10)  [Unknown]")
                && p[1].contains("▶ Blocked spell  ·  irons_spellbooks"), p[1]);
    }
}
