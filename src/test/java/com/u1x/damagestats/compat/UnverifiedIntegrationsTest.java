package com.u1x.damagestats.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u1x.damagestats.Host;
import org.junit.jupiter.api.Test;

/** Curios and Iron's Spellbooks installed at versions other than the verified ones. */
class UnverifiedIntegrationsTest {
    @Test
    void otherVersionsGiveCompatibilityStepsAndNoIronMixin() throws Exception {
        // Trace #1 rows from y=66, 35 px: base, ring, attack, compatibility curios (171), compatibility Iron, health.
        String out = Host.run("--mod curios=5.0 --mod irons_spellbooks=1.0", "/damagestats on", "spawn Zombie 90",
                "curio ring curios:ring", "wait 20", "attack Zombie", "cast firebolt Zombie 4", "/damagestats last 1", "screen",
                "click 100 175 1", "click 110 175", "screen");
        assertFalse(out.contains("IronDamageSourcesMixin"), out);
        assertEquals("Unverified Iron version: 1.0", Host.call(IntegrationPolicy.class.getName(), "failure", "irons_spellbooks"));
        // The spell is only a damage type, the ring only a modifier.
        assertTrue(out.contains("#2 Damage type irons_spellbooks:fire_magic → Zombie: 4 calculated"), out);
        assertTrue(out.contains("▶ Unknown modifier Ring attack damage  ·  Unknown mod") && !out.contains("(curio"), out);
        // Compatibility steps change the damage by 0 and are marked Unknown.
        assertTrue(out.contains("#4 Compatibility  0  [Unknown]\n[screen] ▶ Unverified integration: curios  ·  curios\n"
                + "[screen] #5 Compatibility  0  [Unknown]\n[screen] ▶ Unverified integration: irons_spellbooks"), out);
        assertTrue(out.contains("Note: curios 5.0 is installed, 5.14.1+1.20.1 is verified"), out);
    }
}
