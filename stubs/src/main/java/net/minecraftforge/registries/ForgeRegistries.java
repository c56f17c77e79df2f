// Stand-in for Forge's ForgeRegistries (not the real library).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public class ForgeRegistries {
    public static final IForgeRegistry<Attribute> ATTRIBUTES = wrap(BuiltInRegistries.f_256951_);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = wrap(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = wrap(BuiltInRegistries.f_256876_);

    private static <V> IForgeRegistry<V> wrap(Registry<V> registry) {
        return new IForgeRegistry<>() {
            public V getValue(ResourceLocation key) { return registry.m_7745_(key); }
            public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
            public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }
        };
    }
}
