// Stand-in for Apotheosis' Gem (not the real mod): attribute bonuses by attribute id, given only where that attribute is registered.
package dev.shadowsoffire.apotheosis.adventure.socket.gem;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class Gem {
    static final Map<ResourceLocation, Gem> REGISTRY = new LinkedHashMap<>();
    private final List<Bonus> bonuses;

    private Gem(List<Bonus> bonuses) {
        this.bonuses = bonuses;
    }

    public static void register(String id, Bonus... bonuses) {
        REGISTRY.put(new ResourceLocation(id), new Gem(List.of(bonuses)));
    }

    // One UUID per bonus, derived from the gem stack's.
    void addModifiers(ItemStack gemStack, BiConsumer<Attribute, AttributeModifier> map) {
        for (int i = 0; i < bonuses.size(); i++) {
            Bonus bonus = bonuses.get(i);
            Attribute attribute = BuiltInRegistries.f_256951_.m_7745_(bonus.attribute());
            if (attribute != null) {
                UUID id = UUID.nameUUIDFromBytes((gemStack.tag().get("uuid") + i).getBytes(StandardCharsets.UTF_8));
                map.accept(attribute, new AttributeModifier(id, "Gem bonus", bonus.amount(), bonus.operation()));
            }
        }
    }

    public record Bonus(ResourceLocation attribute, double amount, AttributeModifier.Operation operation) {
    }
}
