/*
 * Keeps each player's tracking switch and newest-first trace history on the server, keyed by UUID
 * and guarded by the instance's own monitor. add numbers a trace from the player's counter, stores
 * it, trims the history to LIMIT and then sends it to the client; find, latest and history read
 * the same deque. State is created lazily, so a player who was never enabled or traced has no
 * entry, and removePlayer drops the flag, history and counter together.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.network.DamageStatsNetwork;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Server-side per-player state: tracking flag (off by default), numbered history, newest first. */
public final class TraceRepository {
    public static final TraceRepository INSTANCE = new TraceRepository();
    /**
     * Past this many traces per player, the oldest are dropped from the tail.
     */
    private static final int LIMIT = 100;

    private final Map<UUID, State> players = new HashMap<>();

    private TraceRepository() {
    }

    /** Numbers the trace, keeps it and sends it live to the player; returns the numbered trace. */
    public DamageTrace add(ServerPlayer player, DamageTrace trace) {
        DamageTrace numbered;
        synchronized (this) {
            State state = players.computeIfAbsent(player.m_20148_(), ignored -> new State());
            // Sequences start at 1 and keep rising after trimming, so numbers are not reused while
            // the State lives; removePlayer starts the count again at 1.
            numbered = trace.withSequence(state.nextSequence++);
            state.history.addFirst(numbered);
            while (state.history.size() > LIMIT) state.history.removeLast();
        }
        // Runs after the lock is released, so the send never holds the repository's monitor.
        DamageStatsNetwork.send(player, numbered);
        return numbered;
    }

    public synchronized DamageTrace find(UUID player, long sequence) {
        State state = players.get(player);
        if (state == null) return null;
        return state.history.stream().filter(trace -> trace.sequence() == sequence).findFirst().orElse(null);
    }

    public synchronized DamageTrace latest(UUID player) {
        State state = players.get(player);
        return state == null ? null : state.history.peekFirst();
    }

    public synchronized List<DamageTrace> history(UUID player, int count) {
        State state = players.get(player);
        // A negative count is clamped to zero and gives an empty list.
        return state == null ? List.of() : state.history.stream().limit(Math.max(0, count)).toList();
    }

    public synchronized boolean isEnabled(UUID player) {
        State state = players.get(player);
        return state != null && state.enabled;
    }

    public synchronized void setEnabled(UUID player, boolean enabled) {
        players.computeIfAbsent(player, ignored -> new State()).enabled = enabled;
    }

    public synchronized void removePlayer(UUID player) {
        players.remove(player);
    }

    private static final class State {
        boolean enabled;
        long nextSequence = 1;
        final Deque<DamageTrace> history = new ArrayDeque<>();
    }
}
