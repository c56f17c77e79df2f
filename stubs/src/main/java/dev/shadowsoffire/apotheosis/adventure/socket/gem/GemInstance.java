// Stand-in for Apotheosis' GemInstance (not the real mod): a socketed gem.
package dev.shadowsoffire.apotheosis.adventure.socket.gem;

import dev.shadowsoffire.placebo.reload.DynamicHolder;
import java.util.function.BiConsumer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;

public record GemInstance(DynamicHolder<Gem> gem, EquipmentSlot slot, ItemStack gemStack) {
    public boolean isValid() { return gem.isBound() && slot != null; }

    public void addModifiers(EquipmentSlot slot, BiConsumer<Attribute, AttributeModifier> map) {
        if (slot == this.slot) gem.get().addModifiers(gemStack, map);
    }
}
