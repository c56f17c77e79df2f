/*
 * Traces Iron's Spells damage on the server through a per-thread stack of scopes, one per spell
 * damage attempt. The expected call order is begin, post, resistance, then consume, then finish.
 * begin records the input amount, post records each listener that changes the amount or the cancel
 * state, and resistance records the multiplier. consume hands the collected steps to the caller
 * once. finish records unaccepted, unconsumed damage as blocked and pops the scope, so each begin
 * must be paired with exactly one finish.
 */
package com.u1x.damagestats.trace;

import com.mojang.logging.LogUtils;
import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.compat.OptionalIntegrations;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

import org.slf4j.Logger;

/**
 * Traces how Iron's Spells damage changes on its way to the target.
 * Spell damage events are posted through a dispatcher that reads the amount
 * before and after each listener, so every change is recorded as a step.
 */
public final class IronSpellTraceHooks {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each thread has its own stack, so nested spell damage on one thread gets its own scope, and
     * the top scope is the active one.
     */
    private static final ThreadLocal<Deque<Scope>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    private IronSpellTraceHooks() {
    }

    public static void begin(Entity target, float amount, DamageSource source) {
        // The scope is pushed before any check, so the pop in finish always matches this begin. An
        // untraced scope keeps spell null, and every other hook treats a null spell as "do
        // nothing".
        Scope scope = new Scope();
        SCOPES.get().push(scope);
        if (!(target instanceof LivingEntity livingTarget)
                || target.m_9236_().f_46443_) {
            return;
        }

        try {
            Player attacker = IronSpellAttribution.resolveAttacker(source);
            ContributionSource spell = IronSpellAttribution.spell(source);
            if (!(attacker instanceof ServerPlayer player)
                    || spell == null
                    || !TraceRepository.INSTANCE.isEnabled(attacker.m_20148_())) {
                return;
            }

            scope.target = livingTarget;
            scope.source = source;
            scope.attacker = player;
            scope.spell = spell;
            scope.amount = amount;
            // The first step runs from 0 to the incoming amount, so an amount of 8 gives a
            // SPELL_INPUT step from 0 to 8.
            scope.steps.add(new DamageStep(
                    DamageStage.SPELL_INPUT, 0.0F, amount, spell, AttributionConfidence.EXACT,
                    DamageStatsText.encoded("note.iron_input"),
                    List.of(new DamageEvidence(spell, IronSpellAttribution.details(source, livingTarget)))));
        } catch (RuntimeException | LinkageError error) {
            // Clearing spell turns off the remaining hooks for this scope after an integration
            // failure.
            scope.spell = null;
            OptionalIntegrations.failed("irons_spellbooks", error);
            LOGGER.debug("[DamageStats] Iron spell context unavailable", error);
        }
    }

    /**
     * When no traced scope is active or the event does not match its target and source, this
     * behaves like a plain bus.post. Otherwise every listener call is wrapped so that each change
     * can be attributed.
     */
    public static boolean post(IEventBus bus, Event event) {
        Scope scope = current();
        if (scope == null || scope.spell == null) {
            return bus.post(event);
        }

        boolean matchesEvent;
        try {
            matchesEvent = IronSpellBridge.matches(event, scope.target, scope.source);
        } catch (RuntimeException | LinkageError error) {
            scope.spell = null;
            OptionalIntegrations.failed("irons_spellbooks", error);
            return bus.post(event);
        }
        if (!matchesEvent) {
            return bus.post(event);
        }

        boolean canceled = bus.post(event, (listener, actualEvent) -> {
            float before = readEventAmount(actualEvent, scope);
            boolean canceledBefore = actualEvent.isCanceled();
            listener.invoke(actualEvent);
            float after = readEventAmount(actualEvent, scope);
            // The amount reads NaN after a failed read, which has also cleared spell; no step is
            // recorded then.
            if (!Float.isFinite(before) || !Float.isFinite(after)) {
                return;
            }
            boolean canceledAfter = actualEvent.isCanceled();
            // Listeners that change neither the amount nor the cancel state add no step.
            if (before == after && canceledBefore == canceledAfter) {
                return;
            }

            ContributionSource source = new ContributionSource("unknown", "event", "spell_damage",
                    DamageStatsText.encoded("source.iron_spell_event"));
            AttributionConfidence confidence = AttributionConfidence.UNKNOWN;
            String note = "";
            try {
                EventListenerAttribution.Resolution resolution = EventListenerAttribution.resolve(listener, actualEvent);
                source = resolution.source();
                confidence = resolution.confidence();
                note = DamageStatsText.encoded("note.actual_listener", resolution.description());
            } catch (RuntimeException | LinkageError ignored) {
                // Attribution is best effort; keep the generic event source.
            }
            // A canceled side is recorded as 0. For example, a listener that cancels an event of 8
            // without changing its amount gives a step from 8 to 0.
            scope.steps.add(new DamageStep(DamageStage.SPELL_DAMAGE_EVENT,
                    canceledBefore ? 0.0F : before, canceledAfter ? 0.0F : after,
                    source, confidence, note));
        });
        // The final amount becomes the base for resistance. A canceled event leaves 0, and
        // awaitingResistance stays false, so resistance and consume do nothing for it.
        scope.amount = canceled ? 0.0F : readEventAmount(event, scope);
        scope.awaitingResistance = !canceled;
        return canceled;
    }

    /**
     * Returns NaN when tracing is off. A read failure also clears spell, so later reads return NaN
     * too.
     */
    private static float readEventAmount(Event event, Scope scope) {
        if (scope.spell == null) {
            return Float.NaN;
        }
        try {
            return IronSpellBridge.eventAmount(event);
        } catch (RuntimeException | LinkageError error) {
            scope.spell = null;
            OptionalIntegrations.failed("irons_spellbooks", error);
            return Float.NaN;
        }
    }

    /**
     * Applies only once per scope, to the same target instance, after a post that was not
     * canceled. For example, an amount of 10 with a multiplier of 0.75 gives a step from 10 to
     * 7.5.
     */
    public static void resistance(LivingEntity target, float multiplier) {
        Scope scope = current();
        if (scope == null || scope.spell == null || scope.target != target || !scope.awaitingResistance) {
            return;
        }
        scope.awaitingResistance = false;
        // The steps are complete only after resistance, so consume refuses them before this point.
        scope.readyToConsume = true;
        float before = scope.amount;
        scope.amount *= multiplier;
        String note = "";
        try {
            note = IronSpellBridge.resistance(scope.source, target, multiplier);
        } catch (RuntimeException | LinkageError error) {
            OptionalIntegrations.failed("irons_spellbooks", error);
        }
        scope.steps.add(new DamageStep(DamageStage.SPELL_RESISTANCE, before, scope.amount,
                new ContributionSource("irons_spellbooks", "mechanic", "spell_resistance",
                        DamageStatsText.encoded("source.iron_resistance")),
                AttributionConfidence.EXACT, note));
    }

    /**
     * Target and source are compared by identity. The steps come back once as an immutable copy;
     * later calls, or calls for a different hit, return null.
     */
    static List<DamageStep> consume(LivingEntity target, DamageSource source) {
        Scope scope = current();
        if (scope == null || scope.spell == null || scope.consumed || !scope.readyToConsume
                || scope.target != target || scope.source != source) {
            return null;
        }
        scope.consumed = true;
        return List.copyOf(scope.steps);
    }

    public static void finish(boolean accepted) {
        Deque<Scope> scopes = SCOPES.get();
        if (scopes.isEmpty()) {
            return;
        }
        Scope scope = scopes.peek();
        try {
            // Spell damage that was not accepted and whose steps were never
            // consumed is recorded as blocked before hurt.
            if (scope.spell != null && IronSpellAttribution.available() && !scope.consumed && !accepted) {
                scope.readyToConsume = true;
                DamageTraceBuilder builder = new DamageTraceBuilder(scope.attacker, scope.target, false);
                // Uses the amount left after post and resistance. For example, input 8 that a
                // listener reduced to 5 and that was then rejected is recorded as 5 blocked.
                builder.bindPrimary(scope.target, scope.source, scope.amount);
                builder.recordPreHurtBlocked();
                TraceRepository.INSTANCE.add(scope.attacker, builder.finish());
            }
        } catch (RuntimeException | LinkageError error) {
            LOGGER.warn("[DamageStats] Could not record blocked spell damage", error);
        } finally {
            // Popping in finally keeps the stack balanced even when recording throws. Removing the
            // empty deque drops the thread-local value for this thread.
            scopes.pop();
            if (scopes.isEmpty()) {
                SCOPES.remove();
            }
        }
    }

    private static Scope current() {
        // Returns null when no begin is pending on this thread.
        return SCOPES.get().peek();
    }

    /**
     * Holds the state shared by the hooks for one spell damage attempt. The flags move from
     * awaitingResistance to readyToConsume to consumed.
     */
    private static final class Scope {
        LivingEntity target;
        DamageSource source;
        ServerPlayer attacker;
        ContributionSource spell;
        float amount;
        boolean consumed;
        boolean awaitingResistance;
        boolean readyToConsume;
        final List<DamageStep> steps = new ArrayList<>();
    }
}
