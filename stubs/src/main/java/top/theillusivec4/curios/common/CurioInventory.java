// Stand-in for Curios' inventory capability (not the real mod): one stack per slot type; worn modifiers go on the wearer as transient modifiers.
package top.theillusivec4.curios.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CurioInventory implements ICuriosItemHandler {
    // By UUID: the client player sees the server player's curios, as if synced.
    private static final Map<UUID, CurioInventory> BY_ENTITY = new HashMap<>();
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public static CurioInventory of(LivingEntity entity, boolean create) {
        return create ? BY_ENTITY.computeIfAbsent(entity.m_20148_(), id -> new CurioInventory()) : BY_ENTITY.get(entity.m_20148_());
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    /** Replaces the slot type's stack and swaps the modifiers it gives, as Curios does on a change. */
    public void equip(LivingEntity wearer, String slot, ItemStack stack) {
        Stacks stacks = (Stacks) curios.computeIfAbsent(slot, s -> new Stacks());
        apply(wearer, slot, stacks.stack, false);
        stacks.stack = stack;
        apply(wearer, slot, stack, true);
    }

    /** Puts the worn modifiers on a new entity object of the same wearer (after a login). */
    public void applyAll(LivingEntity wearer) {
        curios.forEach((slot, stacks) -> apply(wearer, slot, ((Stacks) stacks).stack, true));
    }

    private static void apply(LivingEntity wearer, String slot, ItemStack stack, boolean add) {
        SlotContext context = new SlotContext(slot, wearer, 0, false, true);
        CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack).forEach((attribute, modifier) -> {
            if (add) {
                wearer.addAttribute(attribute).m_22118_(modifier);
            } else {
                wearer.addAttribute(attribute).m_22120_(modifier.m_22209_());
            }
        });
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        ItemStack stack = ItemStack.f_41583_;

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stack;
        }

        @Override
        public int getSlots() {
            return 1;
        }
    }
}
