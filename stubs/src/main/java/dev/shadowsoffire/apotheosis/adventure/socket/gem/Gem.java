// Stand-in for Apotheosis' Gem (not the real mod): two gems' attribute bonuses.
package dev.shadowsoffire.apotheosis.adventure.socket.gem;

import static net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;

public record Gem(Bonus... bonuses) {
    static final Map<ResourceLocation, Gem> REGISTRY = Map.of(
            new ResourceLocation("apotheosis:ruby"), new Gem(new Bonus("minecraft:generic.attack_damage", 1.0, ADDITION),
                    new Bonus("attributeslib:crit_damage", 0.25, MULTIPLY_BASE)),
            new ResourceLocation("apotheosis:sapphire"), new Gem(new Bonus("attributeslib:crit_damage", 0.2, ADDITION)));

    // One UUID per bonus, derived from the gem stack's.
    void addModifiers(ItemStack gemStack, BiConsumer<Attribute, AttributeModifier> map) {
        for (int i = 0; i < bonuses.length; i++) {
            Bonus bonus = bonuses[i];
            Attribute attribute = BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation(bonus.attribute));
            UUID id = UUID.nameUUIDFromBytes((gemStack.tag().get("uuid") + i).getBytes(StandardCharsets.UTF_8));
            if (attribute != null) map.accept(attribute, new AttributeModifier(id, "Gem bonus", bonus.amount, bonus.operation));
        }
    }

    record Bonus(String attribute, double amount, AttributeModifier.Operation operation) { }
}
