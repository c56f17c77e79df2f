// Minecraft stand-in (not the real game): styles are dropped, as nothing reads them.
package net.minecraft.network.chat;

import java.util.*;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    public List<Component> m_7360_() { return siblings; }
    public ComponentContents m_214077_() { return contents; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    public MutableComponent m_130940_(net.minecraft.ChatFormatting f) { return this; }
    /**
     * Plain text here; the game's toString gives a debug form of the component.
     */
    public String toString() { return getString(); }
}
