/*
 * Captures a player's attribute at one moment and ties each modifier to where it came from.
 * capture first builds a UUID-to-source map from non-empty equipment slots, gems, curios and
 * active effects, then walks the attribute's modifiers and looks each one up, falling back to an
 * unknown source. calculate then recomputes the value from the snapshot, optionally leaving
 * modifiers out, so callers can see the value without a given source.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * One attribute of a player at one moment, each modifier with the item, gem, curio or effect it
 * came from.
 */
public record AttributeSnapshot(double baseValue, double totalValue, List<ModifierSnapshot> modifiers) {
    public static AttributeSnapshot attackDamage(Player player) {
        return capture(player, Attributes.f_22281_);
    }

    public static AttributeSnapshot capture(Player player, Attribute attribute) {
        Map<UUID, ContributionSource> sources = new HashMap<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            ContributionSource item = itemSource(stack, slot.m_20751_());
            // put overwrites, so a modifier UUID given in two slots keeps the source of the last
            // slot visited.
            for (AttributeModifier modifier : stack.m_41638_(slot).get(attribute)) {
                sources.put(modifier.m_22209_(), item);
            }
            // Gem modifiers also arrive through the item's modifiers; the gem source replaces the item.
            ApotheosisAttribution.collectGemSources(stack, slot, attribute, sources);
        }
        CuriosAttribution.collectAttributeSources(player, attribute, sources);
        // Effects use putIfAbsent, so any source already mapped to a UUID keeps it over an effect
        // declaring the same one.
        for (MobEffectInstance effect : player.m_21220_()) {
            // An applied effect modifier keeps the UUID the effect declared for that attribute.
            AttributeModifier declared = effect.m_19544_().m_19485_().get(attribute);
            if (declared != null) {
                ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
                sources.putIfAbsent(declared.m_22209_(), new ContributionSource(id.m_135827_(), "effect",
                        id.toString(), DamageStatsText.encodedComponent(effect.m_19544_().m_19482_()),
                        ItemStack.f_41583_, ItemStack.f_41583_,
                        new EffectPreview(id.toString(), effect.m_19564_(), effect.m_19557_())));
            }
        }
        AttributeInstance instance = player.m_21051_(attribute);
        // Modifiers with no collected source get an unknown source naming the modifier, so every
        // snapshot entry has a source.
        List<ModifierSnapshot> modifiers = instance.m_22122_().stream()
                .map(modifier -> new ModifierSnapshot(modifier.m_22209_(), modifier.m_22214_(),
                        modifier.m_22218_(), modifier.m_22217_(),
                        sources.getOrDefault(modifier.m_22209_(), ContributionSource.unknown(
                                DamageStatsText.encoded("source.unknown_modifier", modifier.m_22214_())))))
                .toList();
        return new AttributeSnapshot(instance.m_22115_(), instance.m_22135_(), modifiers);
    }

    /**
     * An empty stack maps to the vanilla empty-hand source; otherwise the item's registry id
     * supplies both the mod id and the id.
     */
    public static ContributionSource itemSource(ItemStack stack, String slotName) {
        if (stack.m_41619_()) {
            return ContributionSource.vanilla("empty_hand", DamageStatsText.encoded("source.empty_hand"));
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return new ContributionSource(id.m_135827_(), "item", id.toString(),
                DamageStatsText.encodedComponent(stack.m_41786_()), stack.m_41777_(), ItemStack.f_41583_, null);
    }

    /**
     * Minecraft's formula over the kept modifiers: base + additions, plus (that sum) × each
     * multiply_base, then × (1 + multiply_total) each.
     */
    public double calculate(Predicate<ModifierSnapshot> keep) {
        // Example: base 1 with additions of +4 gives 5; a multiply_base of 0.5 adds 2.5 for 7.5; a
        // multiply_total of 0.2 gives 7.5 × 1.2 = 9. With no kept modifiers the result is
        // baseValue.
        double value = baseValue;
        for (ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.ADDITION && keep.test(modifier)) {
                value += modifier.amount();
            }
        }
        // Each multiply_base scales the post-addition sum, not the running value, so two of 0.5 on
        // 5 add 5 in total rather than compounding.
        double base = value;
        for (ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.MULTIPLY_BASE && keep.test(modifier)) {
                value += base * modifier.amount();
            }
        }
        // Multiply_total factors compound: two of 0.2 give × 1.44.
        for (ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL && keep.test(modifier)) {
                value *= 1.0 + modifier.amount();
            }
        }
        return value;
    }

    /**
     * One modifier as it stood, with the source capture matched to its UUID.
     */
    public record ModifierSnapshot(UUID id, String name, double amount, AttributeModifier.Operation operation,
                                   ContributionSource source) {
    }
}
