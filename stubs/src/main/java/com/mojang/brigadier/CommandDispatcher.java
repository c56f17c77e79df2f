// Brigadier stand-in (not the real library): tokens split by single spaces, walked down the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader r = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (r.canRead()) {
            if (node != root) r.skip(); // the space that ended the last token
            int start = r.getCursor();
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            for (Iterator<CommandNode<S>> it = node.getChildren().iterator(); next == null && it.hasNext(); ) {
                CommandNode<S> child = it.next();
                r.setCursor(start);
                try {
                    if (!child.parse(r, context)) continue;
                    if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    next = child;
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
