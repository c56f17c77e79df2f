// Minecraft stand-in (not the real game).
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}
    protected <T extends Button> T m_142416_(T widget) { widgets.add(widget); return widget; }
    /**
     * This draws nothing, where the game draws a dark gradient or dirt backdrop.
     */
    public void m_280273_(GuiGraphics graphics) {}
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    public void m_7379_() { f_96541_.m_91152_(null); }

    // Over a copy: a press may re-init or switch screens.
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        List.copyOf(widgets).forEach(w -> w.m_88315_(graphics, mouseX, mouseY, partialTick));
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return List.copyOf(widgets).stream().anyMatch(w -> w.m_6375_(mouseX, mouseY, button));
    }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Esc ignores shouldCloseOnEsc here, and Tab or arrow focus moves go unhandled, unlike the
        // game.
        if (key == 256) m_7379_(); // Esc
        return key == 256;
    }
}
