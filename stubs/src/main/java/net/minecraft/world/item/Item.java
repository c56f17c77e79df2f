// Minecraft stand-in (not the real game).
package net.minecraft.world.item;

import com.google.common.collect.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

public class Item {
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(BuiltInRegistries.f_257033_.m_7981_(this).languageKey("item")); }
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
}
