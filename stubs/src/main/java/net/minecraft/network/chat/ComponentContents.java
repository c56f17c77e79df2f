// Minecraft stand-in (not the real game): text() is the stand-in's resolver.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
