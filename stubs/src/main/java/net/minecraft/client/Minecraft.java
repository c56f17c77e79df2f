// Stand-in for Minecraft's Minecraft (not the real game).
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
    public int guiWidth = 480;
    public int guiHeight = 270;
    private final MobEffectTextureManager effectTextures = new MobEffectTextureManager();

    public Minecraft() { instance = this; }
    public static Minecraft init() { return new Minecraft(); }
    public static Minecraft m_91087_() { return instance; }

    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public MobEffectTextureManager m_91306_() { return effectTextures; }
}
