// Stand-in for Curios' IDynamicStackHandler (not the real mod): a slot type's stacks.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    ItemStack getStackInSlot(int slot);

    int getSlots();
}
