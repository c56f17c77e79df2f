// Stand-in for Minecraft's GuiGraphics (not the real game): records texts, items, tooltips; no pixels.
package net.minecraft.client.gui;

import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String kind, int x, int y, String text) {}

    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {}
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}
    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {}

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        int w = font.m_92895_(text);
        if (!text.isEmpty()) record("text", x, y, w, font.f_92710_, text);
        return x + w + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) { return m_280056_(font, text.getString(), x, y, colour, shadow); }
    public void m_280137_(Font font, String text, int cx, int y, int colour) { m_280056_(font, text, cx - font.m_92895_(text) / 2, y, colour, true); }
    public void m_280653_(Font font, Component text, int cx, int y, int colour) { m_280137_(font, text.getString(), cx, y, colour); }
    public void m_280153_(Font font, ItemStack stack, int x, int y) { record("tooltip", x, y, 1, 1, stack.m_41786_().getString()); }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record("item", x, y, 16, 16, stack.m_41786_().getString());
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        record("tooltip", x, y, 1, 1, lines.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }

    // Nested scissors intersect, as Minecraft's scissor stack does.
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] o = scissors.isEmpty() ? new int[] {x1, y1, x2, y2} : scissors.peek();
        scissors.push(new int[] {Math.max(x1, o[0]), Math.max(y1, o[1]), Math.min(x2, o[2]), Math.min(y2, o[3])});
    }

    public void m_280618_() { scissors.pop(); }

    // Kept when any part of its box lies inside the scissor.
    private void record(String kind, int x, int y, int w, int h, String text) {
        int[] s = scissors.peek();
        if (s == null || (x < s[2] && x + w > s[0] && y < s[3] && y + h > s[1])) drawn.add(new Drawn(kind, x, y, text));
    }

    public List<Drawn> drawn() { return drawn; }

    // Texts and items by y then x, one a line; tooltips (drawn on top) last.
    public String dump() {
        return drawn.stream()
                .sorted(Comparator.comparing((Drawn d) -> d.kind().equals("tooltip")).thenComparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .map(d -> d.kind().equals("item") ? "[item " + d.text() + "]" : d.kind().equals("tooltip") ? "[tooltip] " + d.text() : d.text())
                .collect(Collectors.joining("\n"));
    }
}
