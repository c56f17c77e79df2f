/*
 * Feeds attack tracing from Forge events. It uses a critical-hit hook and five LivingHurtEvent and
 * five LivingDamageEvent listeners, one per priority from HIGHEST to LOWEST. Each listener passes
 * the event to AttackTraceManager with a stage label and the priority bounds of that stage. The
 * bus runs priorities from HIGHEST down, so within one event the checkpoints fire in order. Other
 * hooks register commands, push the tracking flag to the client at login and drop the player from
 * TraceRepository at logout. The handlers are instance methods, so an instance must be registered
 * on the bus.
 */
package com.u1x.damagestats;

import com.u1x.damagestats.command.DamageStatsCommands;
import com.u1x.damagestats.network.DamageStatsNetwork;
import com.u1x.damagestats.trace.AttackTraceManager;
import com.u1x.damagestats.trace.TraceRepository;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DamageStatsEvents {
    /**
     * LOWEST priority, so the critical-hit outcome is recorded after listeners at higher
     * priorities have had their chance to change it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onCriticalHit(CriticalHitEvent event) {
        AttackTraceManager.recordCritical(event);
    }

    /**
     * The first checkpoint passes a single priority, since no checkpoint comes before it. Each
     * later one passes the previous and current priority as the span it measures.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurtHighest(LivingHurtEvent event) {
        AttackTraceManager.livingHurtCheckpoint(event, "HEAD→HIGHEST", EventPriority.HIGHEST);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingHurtHigh(LivingHurtEvent event) {
        AttackTraceManager.livingHurtCheckpoint(event, "HIGHEST→HIGH", EventPriority.HIGHEST, EventPriority.HIGH);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingHurtNormal(LivingHurtEvent event) {
        AttackTraceManager.livingHurtCheckpoint(event, "HIGH→NORMAL", EventPriority.HIGH, EventPriority.NORMAL);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onLivingHurtLow(LivingHurtEvent event) {
        AttackTraceManager.livingHurtCheckpoint(event, "NORMAL→LOW", EventPriority.NORMAL, EventPriority.LOW);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurtLowest(LivingHurtEvent event) {
        AttackTraceManager.livingHurtCheckpoint(event, "LOW→LOWEST", EventPriority.LOW, EventPriority.LOWEST);
    }

    /**
     * The same five-stage chain as for LivingHurtEvent, repeated for LivingDamageEvent with
     * identical labels.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDamageHighest(LivingDamageEvent event) {
        AttackTraceManager.livingDamageCheckpoint(event, "HEAD→HIGHEST", EventPriority.HIGHEST);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDamageHigh(LivingDamageEvent event) {
        AttackTraceManager.livingDamageCheckpoint(event, "HIGHEST→HIGH", EventPriority.HIGHEST, EventPriority.HIGH);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingDamageNormal(LivingDamageEvent event) {
        AttackTraceManager.livingDamageCheckpoint(event, "HIGH→NORMAL", EventPriority.HIGH, EventPriority.NORMAL);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onLivingDamageLow(LivingDamageEvent event) {
        AttackTraceManager.livingDamageCheckpoint(event, "NORMAL→LOW", EventPriority.NORMAL, EventPriority.LOW);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamageLowest(LivingDamageEvent event) {
        AttackTraceManager.livingDamageCheckpoint(event, "LOW→LOWEST", EventPriority.LOW, EventPriority.LOWEST);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DamageStatsCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are synced. The client learns whether TraceRepository already has
        // tracing on for this player.
        if (event.getEntity() instanceof ServerPlayer player) {
            DamageStatsNetwork.syncTracking(player, TraceRepository.INSTANCE.isEnabled(player.m_20148_()));
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's entry from the repository, so a later login resyncs from whatever the
        // repository holds then.
        TraceRepository.INSTANCE.removePlayer(event.getEntity().m_20148_());
    }
}
