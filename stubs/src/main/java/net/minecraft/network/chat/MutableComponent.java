// Minecraft stand-in (not the real game).
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;
    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    public Style m_7383_() { return style; }
    public List<Component> m_7360_() { return siblings; }
    public ComponentContents m_214077_() { return contents; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.apply(f)); }
    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public String toString() { return getString(); }
}
