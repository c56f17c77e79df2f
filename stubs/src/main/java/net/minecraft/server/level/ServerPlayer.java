// Minecraft stand-in (not the real game).
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerPlayer(ServerLevel level, com.mojang.authlib.GameProfile profile) { super(level, profile); }
}
