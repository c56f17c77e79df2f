/*
 * Builds damage traces from the hooks around attacks, damage, mitigation, critical hits and Forge
 * events. Attack and hurt hooks push and pop a Frame in start/end pairs, and a frame adds a
 * builder only when a tracked player caused the damage. The hooks in between find the innermost
 * open builder matching the entity and damage source and record steps into it. Start and end calls
 * must pair up on the same thread, and each armor or magic call expects a prior mitigationStart.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;

/**
 * Feeds the open traces from the damage pipeline (see the mixins). Builders live on a per-thread
 * stack; each attack and hurt call pushes a frame, so HEAD and RETURN pair up even when nothing is
 * traced.
 */
public final class AttackTraceManager {
    /**
     * Iteration starts at the most recently pushed builder, so find and recordCritical prefer the
     * innermost trace.
     */
    private static final ThreadLocal<Deque<DamageTraceBuilder>> BUILDERS = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * One frame per attackStart, removed by attackEnd whether or not it added a builder.
     */
    private static final ThreadLocal<Deque<Frame>> ATTACKS = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * One frame per hurtStart, removed by hurtEnd; client-side hurts still push one.
     */
    private static final ThreadLocal<Deque<Frame>> HURTS = ThreadLocal.withInitial(ArrayDeque::new);
    // Armour and magic inputs read at HEAD: the game reassigns the amount argument before RETURN.
    private static final ThreadLocal<Deque<Float>> MITIGATION_INPUTS = ThreadLocal.withInitial(ArrayDeque::new);

    private AttackTraceManager() {
    }

    public static void attackStart(Player player, Entity target) {
        Frame frame = new Frame();
        ATTACKS.get().push(frame);
        // Untracked attacks leave pushed null, so attackEnd closes the frame without touching
        // BUILDERS.
        if (tracked(player)) {
            frame.pushed = new DamageTraceBuilder(player, target);
            BUILDERS.get().push(frame.pushed);
        }
    }

    public static void attackEnd() {
        DamageTraceBuilder builder = close(ATTACKS);
        // Only traces that recorded a damage entry are stored; the cast holds because tracked
        // admits only ServerPlayer attackers.
        if (builder != null && builder.hasDamageEntry()) {
            TraceRepository.INSTANCE.add((ServerPlayer) builder.attacker(), builder.finish());
        }
    }

    public static void recordCritical(CriticalHitEvent event) {
        for (DamageTraceBuilder builder : BUILDERS.get()) {
            if (builder.attacker() == event.getEntity() && builder.target() == event.getTarget()) {
                // The critical applies as ForgeHooks.getCriticalHit decides it.
                boolean active = event.getResult() == Event.Result.ALLOW
                        || event.isVanillaCritical() && event.getResult() == Event.Result.DEFAULT;
                // Example: a vanilla critical left at DEFAULT is active; DENY makes it inactive
                // even when vanilla would crit; ALLOW makes any hit active.
                builder.recordCritical(event.getOldDamageModifier(), event.getDamageModifier(), active,
                        ApothicAttribution.criticalEvent(event));
                // Only the innermost builder for this attacker and target records the critical.
                return;
            }
        }
    }

    public static void hurtStart(LivingEntity entity, DamageSource source, float amount) {
        Frame frame = new Frame();
        // The frame is pushed before the early return below, so hurtEnd always has a frame to pop.
        HURTS.get().push(frame);
        if (entity.m_9236_().f_46443_) {
            return;
        }
        // The innermost builder may claim this hurt as its primary hit; if it declines, a tracked
        // player resolved from the source gets a new builder.
        DamageTraceBuilder top = BUILDERS.get().peek();
        if (top != null && top.bindPrimary(entity, source, amount)) {
            frame.bound = top;
        } else if (IronSpellAttribution.resolveAttacker(source) instanceof ServerPlayer attacker && tracked(attacker)) {
            // Damage of its own (or nested inside another traced hit): a trace of its own.
            frame.bound = frame.pushed = new DamageTraceBuilder(attacker, entity, false);
            frame.pushed.bindPrimary(entity, source, amount);
            BUILDERS.get().push(frame.pushed);
        } else {
            return;
        }
        // Both paths record the incoming amount on the builder now bound to this frame.
        frame.bound.recordLivingAttack(amount);
    }

    public static void hurtEnd(boolean accepted) {
        // Peek, not pop: the result is recorded before close removes the frame.
        Frame frame = HURTS.get().peek();
        if (frame != null && frame.bound != null) {
            frame.bound.recordHurtResult(accepted);
        }
        // Non-null only when this hurt started a trace of its own.
        DamageTraceBuilder nested = close(HURTS);
        if (nested == null) {
            return;
        }
        DamageTraceBuilder outer = BUILDERS.get().peek();
        // An enclosing trace on the same target drops the nested trace's health loss, so the same
        // loss is not counted in both.
        if (outer != null && outer.target() == nested.target()) {
            outer.excludeNestedHealthLoss(nested.observedHealthLoss());
        }
        // Nested traces are stored without the damage-entry check attackEnd applies; the cast
        // holds because only ServerPlayer attackers get one.
        TraceRepository.INSTANCE.add((ServerPlayer) nested.attacker(), nested.finish());
    }

    public static void mitigationStart(float amount) {
        MITIGATION_INPUTS.get().push(amount);
    }

    public static void armor(LivingEntity entity, DamageSource source, float after) {
        // The input is popped before the builder lookup, so every mitigationStart is consumed even
        // when nothing is traced.
        Float before = MITIGATION_INPUTS.get().poll();
        DamageTraceBuilder builder = find(entity, source);
        if (builder != null && before != null) {
            builder.recordArmor(before, after);
        }
    }

    public static void magic(LivingEntity entity, DamageSource source, float after) {
        Float before = MITIGATION_INPUTS.get().poll();
        DamageTraceBuilder builder = find(entity, source);
        if (builder != null && before != null) {
            builder.recordMagic(before, after);
        }
    }

    public static void livingHurtCheckpoint(LivingHurtEvent event, String interval, EventPriority... priorities) {
        DamageTraceBuilder builder = find(event);
        if (builder != null) {
            // A canceled event counts as 0 at this checkpoint, not its leftover amount.
            builder.recordHurtCheckpoint(event.isCanceled() ? 0.0F : event.getAmount(), interval,
                    candidates(event, priorities));
        }
    }

    public static void livingDamageCheckpoint(LivingDamageEvent event, String interval, EventPriority... priorities) {
        DamageTraceBuilder builder = find(event);
        if (builder != null) {
            builder.recordDamageCheckpoint(event.isCanceled() ? 0.0F : event.getAmount(), interval,
                    candidates(event, priorities));
        }
    }

    /**
     * Posts through a dispatcher that reads the amount and canceled state around each listener,
     * so every listener that changes either becomes a step naming its class and mod.
     */
    public static boolean post(IEventBus bus, Event event) {
        DamageTraceBuilder builder = find(event);
        if (builder == null) {
            // Untraced entities, and events other than LivingHurtEvent or LivingDamageEvent, go
            // straight to the bus.
            return bus.post(event);
        }
        boolean hurt = event instanceof LivingHurtEvent;
        float before = amount(event);
        if (hurt) {
            builder.beginHurtCheckpoints(before);
        } else {
            builder.beginDamageCheckpoints(before);
        }
        // The lambda wraps each listener call, taking the amount and canceled state just before it
        // runs.
        boolean canceled = bus.post(event, (listener, actual) -> {
            float amountBefore = amount(actual);
            boolean canceledBefore = actual.isCanceled();
            listener.invoke(actual);
            // The exact float comparison counts any change at all; the mod's own listeners are
            // never recorded.
            if (amount(actual) == amountBefore && actual.isCanceled() == canceledBefore
                    || EventListenerAttribution.isOwn(listener)) {
                return;
            }
            EventListenerAttribution.Resolution resolution = EventListenerAttribution.resolve(listener, actual);
            // EXACT attributions get an empty note, any other confidence an encoded unknown-owner
            // note.
            builder.recordEventListener(actual, amountBefore, canceledBefore, resolution.source(),
                    resolution.confidence(), resolution.description(),
                    resolution.confidence() == AttributionConfidence.EXACT ? ""
                            : DamageStatsText.encoded("note.listener_owner_unknown"));
        });
        float after = canceled ? 0.0F : amount(event);
        if (hurt) {
            builder.recordHurt(before, after);
        } else {
            builder.recordDamageEvent(before, after);
        }
        // Returns the bus result, so the calling hook behaves as if bus.post had been called
        // directly.
        return canceled;
    }

    /**
     * The listeners of the FORGE bus (id 0) in the given priority bands, the mod's own left out.
     * EventPriority entries in the list mark where each band starts.
     */
    private static String candidates(Event event, EventPriority... priorities) {
        List<EventPriority> bands = Arrays.asList(priorities);
        List<String> names = new ArrayList<>();
        EventPriority band = null;
        // The list interleaves EventPriority markers with listeners; each marker sets the band for
        // the listeners after it.
        for (IEventListener listener : event.getListenerList().getListeners(0)) {
            if (listener instanceof EventPriority priority) {
                band = priority;
            } else if (bands.contains(band) && !EventListenerAttribution.isOwn(listener)) {
                EventListenerAttribution.Resolution resolution = EventListenerAttribution.resolve(listener, event);
                names.add(resolution.description() + " [" + resolution.source().modId() + "]");
            }
        }
        // With no candidates the note says so instead of leaving an empty string.
        return names.isEmpty() ? DamageStatsText.encoded("note.no_candidates") : String.join(", ", names);
    }

    private static DamageTraceBuilder find(Event event) {
        if (event instanceof LivingHurtEvent hurt) {
            return find(hurt.getEntity(), hurt.getSource());
        }
        return event instanceof LivingDamageEvent damage ? find(damage.getEntity(), damage.getSource()) : null;
    }

    private static DamageTraceBuilder find(LivingEntity entity, DamageSource source) {
        for (DamageTraceBuilder builder : BUILDERS.get()) {
            if (builder.matches(entity, source)) {
                return builder;
            }
        }
        return null;
    }

    private static float amount(Event event) {
        // The cast relies on callers passing only the two event types find accepts.
        return event instanceof LivingHurtEvent hurt ? hurt.getAmount() : ((LivingDamageEvent) event).getAmount();
    }

    private static boolean tracked(Player player) {
        // Only server players with tracing enabled in TraceRepository are traced.
        return player instanceof ServerPlayer && !player.m_9236_().f_46443_
                && TraceRepository.INSTANCE.isEnabled(player.m_20148_());
    }

    /**
     * Pops the caller's frame and, when it pushed a builder, that builder; returns the builder.
     */
    private static DamageTraceBuilder close(ThreadLocal<Deque<Frame>> frames) {
        // poll returns null on an empty stack instead of throwing, so an unmatched end call is
        // tolerated.
        Frame frame = frames.get().poll();
        if (frame == null || frame.pushed == null) {
            return null;
        }
        // Removing by value takes out this frame's builder even if another builder sits above it.
        BUILDERS.get().remove(frame.pushed);
        return frame.pushed;
    }

    private static final class Frame {
        /**
         * The builder this frame added to BUILDERS and must remove.
         */
        DamageTraceBuilder pushed;
        /**
         * The builder this hurt's result goes to; it may belong to an enclosing frame.
         */
        DamageTraceBuilder bound;
    }
}
