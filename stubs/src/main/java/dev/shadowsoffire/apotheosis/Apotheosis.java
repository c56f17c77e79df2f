// Stand-in for the Apotheosis mod (not the real mod): the gem item; gems add to items' modifiers.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("apotheosis")
public class Apotheosis {
    public Apotheosis() {
        Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("apotheosis", "gem"), GemItem.INSTANCE);
        MinecraftForge.EVENT_BUS.register(this);
    }

    // As AdventureEvents#affixModifiers.
    @SubscribeEvent
    public void affixModifiers(ItemAttributeModifierEvent event) {
        // Only gems add modifiers here; the mod's own handler also adds the item's affix
        // modifiers.
        SocketHelper.getGems(event.getItemStack()).streamValidGems().forEach(gem -> gem.addModifiers(event.getSlotType(), event::addModifier));
    }
}
