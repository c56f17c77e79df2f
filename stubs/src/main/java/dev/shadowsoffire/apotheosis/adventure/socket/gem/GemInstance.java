// Stand-in for Apotheosis' GemInstance (not the real mod): a socketed gem with the category of the item it sits in.
package dev.shadowsoffire.apotheosis.adventure.socket.gem;

import dev.shadowsoffire.apotheosis.adventure.loot.LootCategory;
import dev.shadowsoffire.placebo.reload.DynamicHolder;
import java.util.function.BiConsumer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public record GemInstance(DynamicHolder<Gem> gem, LootCategory cat, ItemStack gemStack) {
    public static GemInstance socketed(LootCategory category, ItemStack gemStack) {
        return new GemInstance(GemItem.getGem(gemStack), category, gemStack);
    }

    public boolean isValid() {
        return gem.isBound() && !cat.isNone();
    }

    public void addModifiers(EquipmentSlot slot, BiConsumer<Attribute, AttributeModifier> map) {
        for (EquipmentSlot itemSlot : cat.getSlots()) {
            if (itemSlot == slot) {
                gem.get().addModifiers(gemStack, map);
            }
        }
    }
}
