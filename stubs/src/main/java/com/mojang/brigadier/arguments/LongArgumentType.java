// Brigadier stand-in (not the real library).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record LongArgumentType(long min, long max) implements ArgumentType<Long> {
    public static LongArgumentType longArg(long min) { return new LongArgumentType(min, Long.MAX_VALUE); }
    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }
    public Long parse(StringReader r) throws CommandSyntaxException { return check(r.readLong(), min, max, "Long"); }
    static long check(long v, long min, long max, String kind) throws CommandSyntaxException {
        if (v < min || v > max) throw new CommandSyntaxException(kind + " must not be " + (v < min ? "less than " + min : "more than " + max) + ", found " + v);
        return v;
    }
}
