// Minecraft stand-in (not the real game): the host says where feedback and errors go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player, Consumer<Component> feedback, Consumer<Component> errors) {
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public void m_81352_(Component message) { errors.accept(message); }
    /**
     * The broadcast flag is ignored; in the game it also informs operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { feedback.accept(message.get()); }
}
