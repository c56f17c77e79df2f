/*
 * Plays scripted sessions through Host and checks both the chat summaries and the stored traces.
 * InGame reads traces from TraceRepository inside the session's class loader and prints one line
 * per step. The tests cover a melee hit rebuilt with crit, strength, cooldown, enchantment and
 * armour; a canceled hit; tracking switched off; arrow damage and magic nested inside a melee hurt
 * traced as separate entries; named listeners and priority bands; and the HUD's five-second DPS
 * figures.
 */
package com.u1x.damagestats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u1x.damagestats.trace.DamageStep;
import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.TraceRepository;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.Test;

class TracingTest {
    /**
     * Binary name with '$' for the nested class, the form Class.forName needs for Host.call.
     */
    private static final String IN_GAME = "com.u1x.damagestats.TracingTest$InGame";

    private static String run(String... lines) throws Exception {
        return Host.run("", lines);
    }

    private static String trace(long sequence) throws Exception {
        return (String) Host.call(IN_GAME, "trace", sequence);
    }

    /** Loaded by the session's loader: reads its traces, adds listeners (this package's count as the mod's own). */
    static final class InGame {
        private static DamageTrace find(long sequence) {
            // Looks up the session's player Steve by the UUID built from "OfflinePlayer:Steve"; an
            // unknown sequence gives null.
            return TraceRepository.INSTANCE.find(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()), sequence);
        }

        public static String trace(long sequence) {
            DamageTrace trace = find(sequence);
            if (trace == null) return "none";
            // Two decimals in Locale.ROOT, so 14.0716 prints as 14.07 whatever the machine's
            // locale.
            String out = format(trace.calculatedDamage()) + " calculated, " + format(trace.actualHealthLoss()) + " lost"
                    + (trace.canceled() ? ", canceled" : "");
            for (DamageStep step : trace.steps()) {
                // Each step line reads: stage, before>after, mod id, resolved display name.
                out += "\n" + step.stage() + " " + format(step.before()) + ">" + format(step.after()) + " "
                        + step.source().modId() + " " + DamageStatsText.resolve(step.source().displayName());
            }
            return out;
        }

        public static String note(long sequence, int index) {
            return DamageStatsText.resolve(find(sequence).steps().get(index).note());
        }

        private static String format(float value) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
    }

    /** Unseen by the listener dispatcher, which leaves the mod's own classes out. */
    static final class HalveAtHigh {
        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onHurt(LivingHurtEvent event) {
            // Halves the hurt amount at HIGH priority, so in listenersAndPriorityBandsAreNamed the
            // 7 becomes 3.5 before the NORMAL band runs.
            event.setAmount(event.getAmount() / 2);
        }
    }

    /** Deals 2 magic damage from the attacker inside each melee hurt. */
    static final class NestMagic {
        @SubscribeEvent
        public static void onHurt(LivingHurtEvent event) {
            if (event.getSource().m_7639_() instanceof Player player && event.getSource().m_19385_().equals("player_attack")) {
                event.getEntity().m_6469_(player.m_9236_().m_269111_().of("magic", player, player), 2);
            }
        }
    }

    @Test
    void meleeTraceRebuildsTheDamageTheGameDealt() throws Exception {
        // Trace #1 is the first Rat hit, #2 the critical Zombie hit and #3 the later Rat hit.
        String out = run("/damagestats on", "spawn Zombie 40 4", "spawn Rat 1", "hold minecraft:diamond_sword",
                "enchant minecraft:sharpness 2", "effect minecraft:strength 0", "attack Rat", "wait 11", "crit",
                "attack Zombie", "attack Rat", "/damagestats off", "attack Zombie");
        // Attack strength (11 + 0.5) / 12.5 = 0.92: 10 x (0.2 + 0.92² x 0.8), x 1.5, + 1.5 x 0.92, armour 4: x (1 - 0.8 / 25).
        assertTrue(out.contains("#2 Diamond Sword → Zombie: 14.0716 calculated, 14.0716 health lost\n[host] Zombie health 25.92838/40\n"
                + "[chat] [Damage Stats] #3 Diamond Sword → Rat: 0 calculated, 0 health lost (canceled)\n"), out);
        // With tracking off the Zombie still drops from 25.93 to 24.10, but no chat line or trace
        // appears, which trace(4) returning none confirms.
        assertTrue(out.endsWith("[feedback] Damage tracking disabled.\n[host] Zombie health 24.101297/40\n"), out);
        // Each step's before equals the previous step's after, so the rows chain from 0 up to the
        // 14.07 in the header line.
        assertEquals("""
                14.07 calculated, 14.07 lost
                ATTACK_ATTRIBUTE 0.00>1.00 minecraft Base attack damage
                ATTACK_ATTRIBUTE 1.00>7.00 minecraft Diamond Sword
                ATTACK_ATTRIBUTE 7.00>10.00 minecraft Strength
                ATTACK_COOLDOWN 10.00>8.77 minecraft Attack cooldown
                VANILLA_OR_FORGE_CRITICAL 8.77>13.16 minecraft Critical hit
                ENCHANTMENT_BONUS 13.16>14.54 minecraft Enchantment damage
                LIVING_ATTACK 14.54>14.54 minecraft Living attack event
                ARMOR 14.54>14.07 minecraft Armor
                ACTUAL_HEALTH_LOSS 14.07>14.07 minecraft Health lost""", trace(2));
        // The canceled hit keeps its pre-cancel amount of 2.07 falling to 0, and the mod id is
        // unknown.
        assertTrue(trace(3).contains("CANCELED_OR_BLOCKED 2.07>0.00 unknown Canceled or blocked"), trace(3));
        assertEquals("none", trace(4));
    }

    @Test
    void nonMeleeAndNestedHitsAreTracedApart() throws Exception {
        // NestMagic deals its 2 magic damage inside the sword's hurt, so trace #2 (magic) prints
        // before #3 (sword), and the Zombie drops from 15 to 6 after losing 2 + 7.
        String out = run("/damagestats on", "spawn Zombie 20", "damage Zombie minecraft:arrow 5",
                "register com.u1x.damagestats.TracingTest$NestMagic", "hold minecraft:diamond_sword", "attack Zombie");
        assertTrue(out.contains("""
                [chat] [Damage Stats] #1 Damage type minecraft:arrow → Zombie: 5 calculated, 5 health lost
                [host] Zombie health 15/20
                [chat] [Damage Stats] #2 Damage type minecraft:magic → Zombie: 2 calculated, 2 health lost
                [chat] [Damage Stats] #3 Diamond Sword → Zombie: 7 calculated, 7 health lost
                [host] Zombie health 6/20
                """), out);
        // A non-melee hit has no attack attribute steps and starts from the damage-type input
        // instead.
        assertEquals("""
                5.00 calculated, 5.00 lost
                DAMAGE_INPUT 0.00>5.00 minecraft Damage type minecraft:arrow
                LIVING_ATTACK 5.00>5.00 minecraft Living attack event
                ACTUAL_HEALTH_LOSS 5.00>5.00 minecraft Health lost""", trace(1));
    }

    @Test
    void listenersAndPriorityBandsAreNamed() throws Exception {
        // HalveAtHigh sits under com.u1x.damagestats, which the dispatcher skips as the mod's own,
        // so its halving from 7 to 3.5 shows only as an unnamed HIGH→NORMAL band.
        // OtherModListener's halving from 3.5 to 1.75 is named.
        run("/damagestats on", "spawn Zombie 20", "register com.u1x.damagestats.TracingTest$HalveAtHigh",
                "register com.u1x.othermod.OtherModListener", "hold minecraft:diamond_sword",
                "attack Zombie");
        assertTrue(trace(1).endsWith("""
                LIVING_ATTACK 7.00>7.00 minecraft Living attack event
                LIVING_HURT_EVENT 7.00>3.50 unknown Hurt listeners HIGH→NORMAL
                LIVING_HURT_EVENT 3.50>1.75 unknown Listener OtherModListener#onHurt(LivingHurtEvent)
                ACTUAL_HEALTH_LOSS 1.75>1.75 minecraft Health lost"""), trace(1));
        assertEquals("Possible classes: OtherModListener#onHurt(LivingHurtEvent) [unknown]", Host.call(IN_GAME, "note", 1L, 3));
    }

    @Test
    void hudShowsDpsOverFiveSecondsAndTheLastHit() throws Exception {
        // The Rat has only 2 health, so the 7-damage sword hit loses just 2; the later arrow is
        // the last hit shown.
        String out = run("/damagestats on", "spawn Zombie 20", "spawn Rat 2", "hold minecraft:diamond_sword",
                "attack Rat", "damage Zombie minecraft:arrow 5", "hud");
        // Calculated 7 + 5, lost 2 + 5, over 5 s.
        assertTrue(out.endsWith("""
                [hud] Calculated DPS: 2.4
                [hud] Actual DPS: 1.4
                [hud] Last hit: 5.0 calculated / 5.0 lost
                [hud] Rolling 5 s window
                """), out);
    }
}
