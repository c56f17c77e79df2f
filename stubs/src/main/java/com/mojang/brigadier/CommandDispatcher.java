// Brigadier stand-in (not the real library): tokens split by single spaces, walked down the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new CommandNode<>("", null, null);
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (String token : input.split(" ", -1)) {
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            // Children are tried in the order added and the first that parses wins; Brigadier
            // instead prefers a matching literal and ranks parses of the whole input.
            for (CommandNode<S> child : node.getChildren()) {
                try {
                    if (child.parse(token, context)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                }
            }
            if (next == null)
                throw errors.size() == 1 ? errors.get(0) : new CommandSyntaxException(node == root ? UNKNOWN : "Incorrect argument for command");
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(context);
    }
}
