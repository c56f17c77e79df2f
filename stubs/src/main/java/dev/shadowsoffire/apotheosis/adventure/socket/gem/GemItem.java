// Stand-in for Apotheosis' GemItem (not the real mod): the stack's tag names the gem and holds its UUID.
package dev.shadowsoffire.apotheosis.adventure.socket.gem;

import dev.shadowsoffire.placebo.reload.DynamicHolder;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;

public class GemItem extends Item {
    public static final GemItem INSTANCE = new GemItem();

    public static DynamicHolder<Gem> getGem(ItemStack stack) {
        ResourceLocation id = new ResourceLocation(stack.tag().get("gem"));
        return new DynamicHolder<>(id, Gem.REGISTRY.get(id));
    }

    public static ItemStack create(String gemId, String uuid) {
        ItemStack stack = new ItemStack(INSTANCE);
        stack.tag().put("gem", gemId);
        stack.tag().put("uuid", uuid == null ? UUID.randomUUID().toString() : uuid);
        return stack;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String id = stack.tag().get("gem");
        return id == null ? super.m_7626_(stack) : Component.m_237115_("gem." + id);
    }
}
