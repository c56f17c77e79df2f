// Minecraft stand-in (not the real game).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
