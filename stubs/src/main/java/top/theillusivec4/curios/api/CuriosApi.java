// Stand-in for Curios' CuriosApi (not the real mod).
package top.theillusivec4.curios.api;

import com.google.common.collect.*;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        ICuriosItemHandler inventory = Curios.inventory(livingEntity);
        return inventory == null ? LazyOptional.empty() : LazyOptional.of(() -> inventory);
    }

    // The one curio here: the ring, +2 attack damage in any slot.
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // Unlike Curios, the item's own curio capability is never asked, so only the ring gives
        // modifiers.
        return stack.m_41720_() != Curios.RING ? ImmutableMultimap.of() : ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(uuid, "Ring attack damage", 2.0, AttributeModifier.Operation.ADDITION));
    }

    public static UUID getSlotUuid(SlotContext slotContext) {
        return UUID.nameUUIDFromBytes((slotContext.identifier() + slotContext.index()).getBytes(StandardCharsets.UTF_8));
    }
}
