// Brigadier stand-in (not the real library): one node class for literals (type null) and arguments.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    public CommandNode(String name, ArgumentType<?> type, Command<S> command) { this.name = name; this.type = type; this.command = command; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public void addChild(CommandNode<S> node) { children.add(node); }
    public boolean parse(String token, CommandContext<S> context) throws CommandSyntaxException {
        if (type == null) return token.equals(name);
        StringReader r = new StringReader(token);
        // The value stays in the shared context even when trailing data then rejects the token;
        // Brigadier parses each child into a copy.
        context.putArgument(name, type.parse(r));
        if (r.canRead()) throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        return true;
    }
}
