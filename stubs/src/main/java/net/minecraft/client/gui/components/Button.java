// Stand-in for Minecraft's Button (not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(Builder b) {
        super(b.x, b.y, b.width, b.height, b.message);
        this.onPress = b.onPress;
        this.tooltip = b.tooltip;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public void m_5691_() { onPress.m_93750_(this); }
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_257505_(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(this); }
    }
}
