/*
 * Adds 101 copies of one trace for one player to the shared TraceRepository.INSTANCE and checks
 * that the history is capped at the newest 100, numbered by add() from 1 and listed newest first,
 * and that removing the player restarts the numbering.
 */
package com.u1x.damagestats.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;
import com.u1x.damagestats.network.DamageStatsNetwork;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class TraceRepositoryTest {
    @Test
    void keepsTheNewestHundredNumberedFromOne() {
        DamageStatsNetwork.initialize(); // add() sends each trace to the (stand-in) client
        Minecraft.init();
        TraceRepository repository = TraceRepository.INSTANCE;
        ServerPlayer player = new ServerPlayer(new ServerLevel(), new GameProfile(UUID.randomUUID(), "Steve"));
        UUID id = player.m_20148_();
        DamageTrace trace = new DamageTrace(UUID.randomUUID(), 0, id, "Steve", 1, "Zombie",
                ContributionSource.unknown("x"), 0, 1, 1, false, List.of());
        // A fresh player id starts with tracing off.
        assertFalse(repository.isEnabled(id));
        // The trace given has sequence 0; add returns it numbered 1.
        assertEquals(1, repository.add(player, trace).sequence());
        for (int i = 0; i < 100; i++) repository.add(player, trace);
        assertEquals(100, repository.history(id, 200).size());
        assertEquals(List.of(101L, 100L), repository.history(id, 2).stream().map(DamageTrace::sequence).toList());
        assertEquals(101, repository.latest(id).sequence());
        assertEquals(2, repository.find(id, 2).sequence());
        // Number 1 was pushed out by the 101st add, so find gives null.
        assertNull(repository.find(id, 1));
        repository.removePlayer(id);
        assertEquals(1, repository.add(player, trace).sequence());
    }
}
