// Minecraft stand-in (not the real game).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.MobEffectTextureManager;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public int guiWidth = 480, guiHeight = 270;

    public static Minecraft init() { return instance = new Minecraft(); }
    public static Minecraft m_91087_() { return instance; }
    public MobEffectTextureManager m_91306_() { return new MobEffectTextureManager(); }

    /**
     * Unlike the game, the old screen gets no removed() call, and null never opens the title
     * screen.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }
}
