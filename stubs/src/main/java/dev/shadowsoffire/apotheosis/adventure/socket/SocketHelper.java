// Stand-in for Apotheosis' SocketHelper (not the real mod): gems kept in the item's tag, no socket limit.
package dev.shadowsoffire.apotheosis.adventure.socket;

import dev.shadowsoffire.apotheosis.adventure.socket.gem.*;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.*;

public class SocketHelper {
    private static final String GEMS = "apotheosis.gems";

    public static SocketedGems getGems(ItemStack stack) {
        String data = stack.tag().get(GEMS);
        List<GemInstance> gems = new ArrayList<>();
        for (String entry : data == null ? new String[0] : data.split(";")) {
            String[] gem = entry.split("\\|");
            ItemStack gemStack = GemItem.create(gem[0], gem[1]);
            gems.add(new GemInstance(GemItem.getGem(gemStack), gemSlot(stack), gemStack));
        }
        return new SocketedGems(gems);
    }

    // As LootCategory: swords' gems apply in the main hand; null for other items.
    public static EquipmentSlot gemSlot(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem ? EquipmentSlot.MAINHAND : null;
    }

    public static void socket(ItemStack stack, ItemStack gem) {
        stack.tag().merge(GEMS, gem.tag().get("gem") + "|" + gem.tag().get("uuid"), (a, b) -> a + ";" + b);
    }
}
