// Brigadier stand-in (not the real library): reads one token.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String s) { string = s; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public int readInt() throws CommandSyntaxException { return (int) readNumber("integer"); }
    public long readLong() throws CommandSyntaxException { return readNumber("long"); }
    private long readNumber(String kind) throws CommandSyntaxException {
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) cursor++;
        // Holds one token read from its start; Brigadier's reader holds the whole input and reads
        // at the cursor.
        String n = string.substring(0, cursor);
        if (n.isEmpty()) throw new CommandSyntaxException("Expected " + kind);
        try {
            return kind.equals("long") ? Long.parseLong(n) : Integer.parseInt(n);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid " + kind + " '" + n + "'");
        }
    }
}
