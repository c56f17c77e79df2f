// Minecraft stand-in (not the real game).
package net.minecraft.network.chat;

public record LiteralContents(String f_237368_) implements ComponentContents {
    public String text() { return f_237368_; }
}
