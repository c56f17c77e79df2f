// Minecraft stand-in (not the real game): messages go to chatSink.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public Consumer<Component> chatSink = m -> {};
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    public void m_5661_(Component message, boolean actionBar) { chatSink.accept(message); }
}
