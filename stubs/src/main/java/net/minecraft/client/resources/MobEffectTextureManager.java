// Stand-in for Minecraft's MobEffectTextureManager (not the real game).
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    private static final TextureAtlasSprite SPRITE = new TextureAtlasSprite();

    public TextureAtlasSprite m_118732_(MobEffect effect) { return SPRITE; }
}
