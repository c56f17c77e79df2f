// Brigadier stand-in (not the real library).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return (T) this; }
    public T executes(Command<S> command) { this.command = command; return (T) this; }
    public Command<S> getCommand() { return command; }
    public abstract CommandNode<S> build();
    protected <N extends CommandNode<S>> N build(N node) { arguments.forEach(a -> node.addChild(a.build())); return node; }
}
