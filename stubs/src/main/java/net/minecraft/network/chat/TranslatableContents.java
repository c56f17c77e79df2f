// Minecraft stand-in (not the real game): the key through Language, %s, %n$s, %%.
package net.minecraft.network.chat;

import java.util.regex.*;
import net.minecraft.locale.Language;

public record TranslatableContents(String m_237508_, Object[] m_237523_) implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    public String text() {
        Matcher m = FORMAT.matcher(Language.m_128107_().m_6834_(m_237508_));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : m.group(2).equals("s") ? next++ : -1;
            // A missing argument becomes empty text here; the game treats it as a format error.
            Object arg = i < 0 ? "%" : i < m_237523_.length ? m_237523_[i] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
    }
}
