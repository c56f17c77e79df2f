/*
 * Reads worn curios for two purposes: mapping the attribute modifiers each curio grants to a
 * source naming that curio, and collecting the curio stacks themselves. Both walk the same
 * inventory through forEachCurio, which visits every non-empty functional stack with its slot
 * identifier and index. An entity without a curios inventory yields nothing.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The only class that touches the Curios API; called only while Curios is enabled. */
final class CuriosBridge {
    private CuriosBridge() {
    }

    /** Maps each modifier a worn curio gives to that curio, the way Curios builds it for its slot. */
    static void collectAttributeSources(Player player, Attribute attribute, Map<UUID, ContributionSource> result) {
        forEachCurio(player, (slot, index, stack) -> {
            // One source per curio is shared by all the modifiers it gives; its display text
            // combines the stack's name with the slot identifier.
            ContributionSource source = new ContributionSource(
                    BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135827_(), "curio",
                    BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString(),
                    DamageStatsText.encoded("source.curio", stack.m_41786_(), slot),
                    stack.m_41777_(), ItemStack.f_41583_, null);
            // The same slot and index feed both the SlotContext and the slot UUID that the
            // modifiers are requested with.
            SlotContext context = new SlotContext(slot, player, index, false, true);
            for (AttributeModifier modifier : CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack)
                    .get(attribute)) {
                // put overwrites any earlier mapping for the same UUID in result.
                result.put(modifier.m_22209_(), source);
            }
        });
    }

    static void collectItems(LivingEntity entity, List<ItemStack> result) {
        // Each visited stack goes through m_255036_(1) before it is added, one entry per non-empty
        // curio slot.
        forEachCurio(entity, (slot, index, stack) -> result.add(stack.m_255036_(1)));
    }

    private static void forEachCurio(LivingEntity entity, CurioVisitor visitor) {
        // resolve() is empty when the entity has no curios inventory; then nothing is visited.
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(entity).resolve().orElse(null);
        if (inventory == null) {
            return;
        }
        for (Map.Entry<String, ICurioStacksHandler> slot : inventory.getCurios().entrySet()) {
            // Functional stacks only: cosmetic curios give no modifiers.
            IDynamicStackHandler stacks = slot.getValue().getStacks();
            // Indices run over every slot of the handler, including empty ones, which are skipped
            // below.
            for (int index = 0; index < stacks.getSlots(); index++) {
                ItemStack stack = stacks.getStackInSlot(index);
                if (!stack.m_41619_()) {
                    visitor.visit(slot.getKey(), index, stack);
                }
            }
        }
    }

    private interface CurioVisitor {
        void visit(String slot, int index, ItemStack stack);
    }
}
