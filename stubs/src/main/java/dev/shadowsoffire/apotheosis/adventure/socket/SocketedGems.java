// Stand-in for Apotheosis' SocketedGems (not the real mod): the gems socketed in one item.
package dev.shadowsoffire.apotheosis.adventure.socket;

import dev.shadowsoffire.apotheosis.adventure.loot.LootCategory;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemInstance;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record SocketedGems(List<GemInstance> gems) {
    public static final SocketedGems EMPTY = new SocketedGems(List.of());

    public void addModifiers(LootCategory cat, EquipmentSlot type, BiConsumer<Attribute, AttributeModifier> map) {
        streamValidGems().forEach(gem -> gem.addModifiers(type, map));
    }

    public Stream<GemInstance> streamValidGems() {
        return gems.stream().filter(GemInstance::isValid);
    }
}
