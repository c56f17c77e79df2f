// Minecraft stand-in (not the real game): records texts, items, tooltips; no pixels.
package net.minecraft.client.gui;

import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private record Drawn(boolean tooltip, int x, int y, String text) {}

    private final List<Drawn> drawn = new ArrayList<>();
    private int[] scissor;

    /**
     * These three draw nothing and leave no record here, unlike the game, which draws them.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {}
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}
    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {}

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        int w = font.m_92895_(text);
        if (!text.isEmpty()) record(false, x, y, w, font.f_92710_, text);
        return x + w + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) { return m_280056_(font, text.getString(), x, y, colour, shadow); }
    public void m_280137_(Font font, String text, int cx, int y, int colour) { m_280056_(font, text, cx - font.m_92895_(text) / 2, y, colour, true); }
    public void m_280653_(Font font, Component text, int cx, int y, int colour) { m_280137_(font, text.getString(), cx, y, colour); }
    /**
     * This shows only the hover name, where the game lists the stack's full tooltip lines.
     */
    public void m_280153_(Font font, ItemStack stack, int x, int y) { m_280666_(font, List.of(stack.m_41786_()), x, y); }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record(false, x, y, 16, 16, "[item " + stack.m_41786_().getString() + "]");
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        record(true, x, y, 1, 1, "[tooltip] " + lines.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }

    // No screen here nests scissors.
    public void m_280588_(int x1, int y1, int x2, int y2) { scissor = new int[] {x1, y1, x2, y2}; }
    /**
     * This clears the box outright, where the game pops its scissor stack back to the enclosing
     * area.
     */
    public void m_280618_() { scissor = null; }

    // Kept when its box overlaps the scissor.
    private void record(boolean tooltip, int x, int y, int w, int h, String text) {
        int[] s = scissor;
        if (s == null || (x < s[2] && x + w > s[0] && y < s[3] && y + h > s[1])) drawn.add(new Drawn(tooltip, x, y, text));
    }

    // Tooltips (drawn on top) last.
    public String dump() {
        return drawn.stream().sorted(Comparator.comparing(Drawn::tooltip).thenComparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .map(Drawn::text).collect(Collectors.joining("\n"));
    }
}
