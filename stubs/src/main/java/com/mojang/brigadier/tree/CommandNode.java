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
    private int literals;
    private Command<S> command;
    public CommandNode(String name, ArgumentType<?> type, Command<S> command) { this.name = name; this.type = type; this.command = command; }
    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    // Literals before arguments, so a matching literal wins; a node of a known name merges into it.
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            if (c.name.equals(node.name)) {
                if (node.command != null) c.command = node.command;
                node.children.forEach(c::addChild);
                return;
            }
        }
        children.add(node.type == null ? literals++ : children.size(), node);
    }
    // Reads this node's token: false when a literal does not match; throws when an argument does not parse.
    public boolean parse(StringReader r, CommandContext<S> context) throws CommandSyntaxException {
        if (type != null) context.putArgument(name, type.parse(r));
        else if ((r.getRemaining() + " ").startsWith(name + " ")) r.setCursor(r.getCursor() + name.length());
        else return false;
        return true;
    }
}
