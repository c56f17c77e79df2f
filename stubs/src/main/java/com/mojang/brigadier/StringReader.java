// Brigadier stand-in (not the real library).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String s) { string = s; }
    public String getString() { return string; }
    public String getRemaining() { return string.substring(cursor); }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public int readInt() throws CommandSyntaxException { return (int) readNumber("integer"); }
    public long readLong() throws CommandSyntaxException { return readNumber("long"); }
    private long readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw new CommandSyntaxException("Expected " + kind);
        try {
            return kind.equals("long") ? Long.parseLong(n) : Integer.parseInt(n);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid " + kind + " '" + n + "'");
        }
    }
}
