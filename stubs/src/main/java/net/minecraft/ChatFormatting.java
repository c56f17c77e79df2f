// Minecraft stand-in (not the real game): only the colours somebody uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, RED
}
