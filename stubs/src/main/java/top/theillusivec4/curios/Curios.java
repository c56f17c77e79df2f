// Stand-in for the Curios mod (not the real mod): registers the ring; worn curios come back on the player at login.
package top.theillusivec4.curios;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.common.CurioInventory;

@Mod("curios")
public class Curios {
    public static final Item RING = new Item();

    public Curios() {
        Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("curios", "ring"), RING);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        CurioInventory inventory = CurioInventory.of(event.getEntity(), false);
        if (inventory != null) {
            inventory.applyAll(event.getEntity());
        }
    }
}
