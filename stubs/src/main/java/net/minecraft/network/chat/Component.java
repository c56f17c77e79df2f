// Minecraft stand-in (not the real game).
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    List<Component> m_7360_();
    ComponentContents m_214077_();
    default MutableComponent m_6879_() { return new MutableComponent(m_214077_()); }
    default String getString() {
        StringBuilder s = new StringBuilder(m_214077_().text());
        m_7360_().forEach(c -> s.append(c.getString()));
        return s.toString();
    }
}
