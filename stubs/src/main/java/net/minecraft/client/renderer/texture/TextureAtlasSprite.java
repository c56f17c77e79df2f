// Minecraft stand-in (not the real game).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
