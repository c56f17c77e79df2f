// Minecraft stand-in (not the real game).
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    /**
     * Always a new, empty sprite here; Minecraft returns the effect's sprite from its atlas.
     */
    public TextureAtlasSprite m_118732_(MobEffect effect) { return new TextureAtlasSprite(); }
}
