// Minecraft stand-in (not the real game): the only widget, so it holds AbstractWidget's part.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public class Button {
    public boolean f_93623_ = true;
    private final OnPress onPress;
    private Component message;
    private Tooltip tooltip;
    private int x, y, width = 150, height = 20;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }
    public void m_93666_(Component message) { this.message = message; }
    private boolean over(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    /**
     * No click sound plays here, unlike the game's widgets.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || button != 0 || !over(mouseX, mouseY)) return false;
        onPress.m_93750_(this);
        return true;
    }

    /**
     * No background sprite is drawn, unlike the game.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280653_(font, message, x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
        if (tooltip != null && over(mouseX, mouseY)) graphics.m_280666_(font, List.of(tooltip.message()), mouseX, mouseY);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    // Sets up the button itself.
    public static class Builder {
        private final Button b;

        private Builder(Button b) { this.b = b; }
        public Builder m_257505_(Tooltip tooltip) { b.tooltip = tooltip; return this; }
        /**
         * This gives the same button on every call, where the game builds a new one each time.
         */
        public Button m_253136_() { return b; }

        public Builder m_252987_(int x, int y, int width, int height) {
            b.x = x;
            b.y = y;
            b.width = width;
            b.height = height;
            return this;
        }
    }
}
