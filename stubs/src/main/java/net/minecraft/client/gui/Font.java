// Minecraft stand-in (not the real game): 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return 6 * text.length(); }
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public String m_92834_(String text, int maxWidth) { return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / 6))); }
}
