/*
 * Registers a "damagestats" command tree whose branches look up the executing player's damage
 * traces in the shared repository singleton, keyed by the player's id. Each branch either sends an
 * error message to the source or passes the traces to the network layer to open a screen on that
 * player's client. Handlers return 0 on failure and a positive count on success, following the
 * dispatcher convention.
 */
package com.u1x.damagestats.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.network.DamageStatsNetwork;
import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.TraceRepository;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class DamageStatsCommands {
	private DamageStatsCommands() {
	}

	/**
	 * Sequence arguments must be at least 1 and history counts must lie between 1 and 100. History
	 * without a count uses 10. The damage variant passes true to sort by damage, while the plain
	 * and time variants pass false. Compare with no arguments falls back to the two newest traces.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("damagestats")
			.then(Commands.m_82127_("on").executes(ctx -> setEnabled(ctx.getSource(), true)))
			.then(Commands.m_82127_("off").executes(ctx -> setEnabled(ctx.getSource(), false)))
			.then(Commands.m_82127_("last").executes(ctx -> showLast(ctx.getSource()))
				.then(Commands.m_82129_("sequence", LongArgumentType.longArg(1)).executes(ctx -> showSequence(ctx.getSource(), LongArgumentType.getLong(ctx, "sequence")))))
			.then(Commands.m_82127_("history").executes(ctx -> showHistory(ctx.getSource(), 10, false))
				.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100)).executes(ctx -> showHistory(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"), false)))
				.then(Commands.m_82127_("time").executes(ctx -> showHistory(ctx.getSource(), 10, false))
					.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100)).executes(ctx -> showHistory(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"), false))))
				.then(Commands.m_82127_("damage").executes(ctx -> showHistory(ctx.getSource(), 10, true))
					.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100)).executes(ctx -> showHistory(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"), true)))))
			.then(Commands.m_82127_("compare").executes(ctx -> compareLatest(ctx.getSource()))
				.then(Commands.m_82129_("first", LongArgumentType.longArg(1))
					.then(Commands.m_82129_("second", LongArgumentType.longArg(1)).executes(ctx -> compare(
						ctx.getSource(),
						LongArgumentType.getLong(ctx, "first"),
						LongArgumentType.getLong(ctx, "second")
					))))));
	}

	/**
	 * A sequence that is not found produces the not-found message carrying that number and a
	 * result of 0, and no screen is sent.
	 */
	private static int showSequence(CommandSourceStack source, long sequence) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		DamageTrace trace = TraceRepository.INSTANCE.find(player.m_20148_(), sequence);
		if (trace == null) {
			source.m_81352_(DamageStatsText.text("command.not_found", sequence));
			return 0;
		}
		DamageStatsNetwork.openScreen(player, trace);
		return 1;
	}

	/**
	 * Stores the flag in the repository before pushing it to the client, so the client's tracking
	 * state follows the server's stored choice.
	 */
	private static int setEnabled(CommandSourceStack source, boolean enabled) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		TraceRepository.INSTANCE.setEnabled(player.m_20148_(), enabled);
		DamageStatsNetwork.syncTracking(player, enabled);
		source.m_288197_(() -> DamageStatsText.text(enabled ? "command.enabled" : "command.disabled"), false);
		return 1;
	}

	private static int showLast(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		DamageTrace trace = TraceRepository.INSTANCE.latest(player.m_20148_());
		if (trace == null) {
			source.m_81352_(DamageStatsText.text("command.no_history"));
			return 0;
		}
		DamageStatsNetwork.openScreen(player, trace);
		return 1;
	}

	/**
	 * The command's result is traces.size(), not the requested count, so a request answered with
	 * three traces returns 3.
	 */
	private static int showHistory(CommandSourceStack source, int count, boolean damageDescending) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		List<DamageTrace> traces = TraceRepository.INSTANCE.history(player.m_20148_(), count);
		if (traces.isEmpty()) {
			source.m_81352_(DamageStatsText.text("command.no_history"));
			return 0;
		}
		DamageStatsNetwork.openHistory(player, traces, damageDescending);
		return traces.size();
	}

	/**
	 * Both lookups run before either result is checked, so the error names every missing sequence.
	 * With 4 and 9 both absent the message argument is "#4 #9", and with only 9 absent it is "#9".
	 */
	private static int compare(CommandSourceStack source, long firstSequence, long secondSequence)
		throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		DamageTrace first = TraceRepository.INSTANCE.find(player.m_20148_(), firstSequence);
		DamageTrace second = TraceRepository.INSTANCE.find(player.m_20148_(), secondSequence);
		if (first == null || second == null) {
			source.m_81352_(DamageStatsText.text("command.compare_not_found",
				(first == null ? "#" + firstSequence + " " : "") + (second == null ? "#" + secondSequence : "")));
			return 0;
		}
		DamageStatsNetwork.openComparison(player, first, second);
		return 1;
	}

	private static int compareLatest(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		// Asks for the two newest traces and opens index 1 as the first side and index 0 as the
		// second, which puts the older trace first if history lists the newest first.
		List<DamageTrace> traces = TraceRepository.INSTANCE.history(player.m_20148_(), 2);
		if (traces.size() < 2) {
			source.m_81352_(DamageStatsText.text("command.compare_needs_two"));
			return 0;
		}
		DamageStatsNetwork.openComparison(player, traces.get(1), traces.get(0));
		return 1;
	}
}
