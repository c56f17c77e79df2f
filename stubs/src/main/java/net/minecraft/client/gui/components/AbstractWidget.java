// Stand-in for Minecraft's AbstractWidget (not the real game).
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private final int x, y, width, height;
    private Component message;
    Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93666_(Component message) { this.message = message; }
    public Component m_6035_() { return message; }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public int m_5711_() { return width; }
    public int m_93694_() { return height; }
    public void m_5716_(double mouseX, double mouseY) {}
    private boolean over(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !over(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    // The message centred; the tooltip while hovered.
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280653_(font, message, x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
        if (tooltip != null && over(mouseX, mouseY)) graphics.m_280666_(font, List.of(tooltip.message()), mouseX, mouseY);
    }
}
