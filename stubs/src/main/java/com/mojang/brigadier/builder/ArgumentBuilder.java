// Brigadier stand-in (not the real library).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return (T) this; }
    public T executes(Command<S> command) { this.command = command; return (T) this; }
    public CommandNode<S> build() {
        CommandNode<S> node = new CommandNode<>(name, type, command);
        arguments.forEach(a -> node.addChild(a.build()));
        return node;
    }
}
