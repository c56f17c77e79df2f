/*
 * Runs one scripted session and compares its printed log line by line. The HUD draws nothing until
 * tracking is on, and a misspelled argument is reported as a command error. After logout and login
 * the player's traces and tracking flag are gone, so the second attack prints no chat line and
 * "/damagestats last" reports no traces. The final assertions check that the client-side history
 * and last health loss were reset too.
 */
package com.u1x.damagestats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startsTogglesTrackingAndCleansUpAtLogout() throws Exception {
        // Each string is one input line, and Host appends a final quit line.
        String out = Host.run("", "hud", "/damagestats on", "hud", "/damagestats off", "hud", "/damagestats of",
                "/damagestats on", "spawn Zombie 20", "attack Zombie", "logout", "login", "attack Zombie",
                "/damagestats last", "hud");
        assertTrue(out.startsWith("""
                [host] mods: minecraft 1.20.1, forge 47.3.0, damagestats 1.0.0
                [host] mixin PlayerMixin applied to net.minecraft.world.entity.player.Player
                [host] mixin LivingEntityMixin applied to net.minecraft.world.entity.LivingEntity
                [host] mixin ForgeHooksMixin applied to net.minecraftforge.common.ForgeHooks
                [host] Steve logged in
                [hud] (nothing drawn)
                [feedback] Damage tracking enabled.
                [hud] Calculated DPS: 0.0
                [hud] Actual DPS: 0.0
                [hud] Last hit: 0.0 calculated / 0.0 lost
                [hud] Rolling 5 s window
                [feedback] Damage tracking disabled.
                [hud] (nothing drawn)
                [error] Incorrect argument for command
                [feedback] Damage tracking enabled.
                [host] Zombie health 20/20
                [chat] [Damage Stats] #1 Empty hand → Zombie: 1 calculated, 1 health lost
                [host] Zombie health 19/20
                [host] Steve logged out
                [host] Steve logged in
                [host] Zombie health 18/20
                [error] No damage traces yet.
                [hud] (nothing drawn)
                """), out);
        // Host.call reaches the copies of these client classes that the session loaded, not the
        // ones this test class sees.
        assertEquals(0, ((List<?>) Host.call("com.u1x.damagestats.client.ClientTraceStore", "history")).size());
        assertEquals(0.0F, Host.call("com.u1x.damagestats.client.ClientDpsState", "lastHealthLoss"));
    }
}
