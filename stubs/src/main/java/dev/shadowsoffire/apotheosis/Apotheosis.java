// Stand-in for the Apotheosis mod (not the real mod): the gem item, two gems, and gem modifiers added to items' modifiers.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.adventure.loot.LootCategory;
import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("apotheosis")
public class Apotheosis {
    public Apotheosis() {
        Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("apotheosis", "gem"), GemItem.INSTANCE);
        Gem.register("apotheosis:ruby", bonus("minecraft:generic.attack_damage", 1.0, Operation.ADDITION),
                bonus("attributeslib:crit_damage", 0.25, Operation.MULTIPLY_BASE));
        Gem.register("apotheosis:sapphire", bonus("attributeslib:crit_damage", 0.2, Operation.ADDITION));
        MinecraftForge.EVENT_BUS.register(this);
    }

    private static Gem.Bonus bonus(String attribute, double amount, Operation operation) {
        return new Gem.Bonus(new ResourceLocation(attribute), amount, operation);
    }

    // As Apotheosis' AdventureEvents#affixModifiers: socketed gems add their modifiers to the item's.
    @SubscribeEvent
    public void affixModifiers(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        SocketHelper.getGems(stack).addModifiers(LootCategory.forItem(stack), event.getSlotType(), event::addModifier);
    }
}
