// Stand-in for the Curios mod (not the real mod): the ring (curios:ring); each wearer's curios, one stack per slot type.
package top.theillusivec4.curios;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.*;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.*;

@Mod("curios")
public class Curios {
    public static final Item RING = new Item();
    // Slot type → stacks, by UUID: the client player sees the server player's, as if synced.
    private static final Map<UUID, Map<String, Stacks>> WORN = new HashMap<>();

    public Curios() {
        Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("curios", "ring"), RING);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * An entity that never wore a curio gives null, so CuriosApi reports no inventory for it.
     * Curios attaches an inventory to each player as it is created.
     */
    public static ICuriosItemHandler inventory(LivingEntity entity) {
        Map<String, Stacks> worn = WORN.get(entity.m_20148_());
        return worn == null ? null : () -> Collections.unmodifiableMap(worn);
    }

    // Swaps the stack and its modifiers, as Curios does on a change.
    public static void equip(LivingEntity wearer, String slot, ItemStack stack) {
        Stacks stacks = WORN.computeIfAbsent(wearer.m_20148_(), id -> new LinkedHashMap<>()).computeIfAbsent(slot, s -> new Stacks());
        apply(wearer, slot, stacks.stack, false);
        stacks.stack = stack;
        apply(wearer, slot, stack, true);
    }

    @SubscribeEvent
    public void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        WORN.getOrDefault(event.getEntity().m_20148_(), Map.of()).forEach((slot, stacks) -> apply(event.getEntity(), slot, stacks.stack, true));
    }

    private static void apply(LivingEntity wearer, String slot, ItemStack stack, boolean add) {
        SlotContext context = new SlotContext(slot, wearer, 0, false, true);
        CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack).forEach((attribute, modifier) -> {
            if (add) wearer.addAttribute(attribute).m_22118_(modifier);
            else wearer.addAttribute(attribute).m_22120_(modifier.m_22209_());
        });
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        ItemStack stack = ItemStack.f_41583_;

        public IDynamicStackHandler getStacks() { return this; }
        public ItemStack getStackInSlot(int slot) { return stack; }
        public int getSlots() { return 1; }
    }
}
