// Stand-in for Apotheosis' SocketHelper (not the real mod): gems kept in the item's tag as "gemId|uuid;…", no socket limit.
package dev.shadowsoffire.apotheosis.adventure.socket;

import dev.shadowsoffire.apotheosis.adventure.loot.LootCategory;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemInstance;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemItem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SocketHelper {
    public static final String GEMS = "apotheosis.gems";

    public static SocketedGems getGems(ItemStack stack) {
        String data = stack.tag().get(GEMS);
        if (data == null) {
            return SocketedGems.EMPTY;
        }
        LootCategory cat = LootCategory.forItem(stack);
        List<GemInstance> gems = new ArrayList<>();
        for (String entry : data.split(";")) {
            String[] gem = entry.split("\\|");
            gems.add(GemInstance.socketed(cat, GemItem.create(gem[0], gem[1])));
        }
        return new SocketedGems(gems);
    }

    public static void socket(ItemStack stack, ItemStack gem) {
        stack.tag().merge(GEMS, gem.tag().get("gem") + "|" + gem.tag().get("uuid"), (a, b) -> a + ";" + b);
    }
}
