/*
 * Guesses which item, enchantment or status effect lies behind an unnamed event-listener
 * contribution by matching the listener's text against what the attacker and target carry. capture
 * takes a snapshot of items and active effects at hit time. infer later checks that snapshot in a
 * fixed order, enchantments first, then effects, then plain items, and returns the first hit. A
 * match needs the registry namespace to agree with the source's mod id, and a normalised registry
 * path or class name to appear in the listener's id and display name. Results keep the original
 * mod id, kind and id, and change only the display text and previews.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

final class GenericSourceInference {
    private GenericSourceInference() {
    }

    /**
     * Both lists are wrapped with List.copyOf, so the Context cannot be changed through them after
     * capture.
     */
    static Context capture(Player attacker, Entity target) {
        return new Context(List.copyOf(collectItems(attacker, target)),
                List.copyOf(collectEffects(attacker, target)));
    }

    static Result infer(ContributionSource original, Context context) {
        // Only sources of kind event_listener are examined; any other kind gets null.
        if (!"event_listener".equals(original.kind())) {
            return null;
        }
        // normalize lowercases the text and drops everything except a-z and 0-9, so Foo:Bar_Baz
        // becomes foobarbaz. The id and display name are joined first, so a token can match in
        // either.
        String haystack = normalize(original.id() + " " + original.displayName());
        Result enchantment = inferEnchantment(original, haystack, context.items());
        if (enchantment != null) {
            return enchantment;
        }
        Result effect = inferEffect(original, haystack, context.effects());
        if (effect != null) {
            return effect;
        }
        ItemStack item = bestItem(original, haystack, context.items());
        if (!item.m_41619_()) {
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item.m_41720_());
            ContributionSource source = new ContributionSource(original.modId(), original.kind(), original.id(),
                    DamageStatsText.encoded("source.possible_item", item.m_41786_()), item, ItemStack.f_41583_, null);
            return new Result(source, DamageStatsText.encoded("note.inferred_item", itemId));
        }
        return null;
    }

    private static Result inferEnchantment(ContributionSource original, String haystack,
                                           List<ItemStack> items) {
        for (ItemStack stack : items) {
            for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(stack).entrySet()) {
                ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(entry.getKey());
                if (!sameOwner(original, id)
                        || !matches(haystack, id.m_135815_(), entry.getKey().getClass().getSimpleName())) {
                    continue;
                }
                // The preview book holds the matched enchantment at the level found on the stack,
                // while stack stays as the item that actually carries it.
                ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(entry.getKey(), entry.getValue()));
                String enchantmentName = entry.getKey().m_44700_(entry.getValue()).getString();
                ContributionSource source = new ContributionSource(original.modId(), original.kind(), original.id(),
                        DamageStatsText.encoded("source.possible_enchantment", enchantmentName),
                        stack, book, null);
                return new Result(source, DamageStatsText.encoded("note.inferred_enchantment", id, stack.m_41786_()));
            }
        }
        return null;
    }

    private static Result inferEffect(ContributionSource original, String haystack,
                                      List<EffectOwner> effects) {
        for (EffectOwner owner : effects) {
            // Effects are tried in collection order, so the attacker's come before the target's.
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(owner.effect().m_19544_());
            if (!sameOwner(original, id)
                    || !matches(haystack, id.m_135815_(), owner.effect().m_19544_().getClass().getSimpleName())) {
                continue;
            }
            EffectPreview preview = new EffectPreview(id.toString(), owner.effect().m_19564_(),
                    owner.effect().m_19557_());
            ContributionSource source = new ContributionSource(original.modId(), original.kind(), original.id(),
                    DamageStatsText.encoded("source.possible_effect", owner.effect().m_19544_().m_19482_()),
                    ItemStack.f_41583_, ItemStack.f_41583_, preview);
            // The note names who carries the effect by passing the owner key through
            // DamageStatsText.text.
            return new Result(source, DamageStatsText.encoded("note.inferred_effect", DamageStatsText.text(owner.owner()), id));
        }
        return null;
    }

    private static ItemStack bestItem(ContributionSource original, String haystack,
                                      List<ItemStack> items) {
        for (ItemStack stack : items) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            if (sameOwner(original, id) && matches(haystack, id.m_135815_(), stack.m_41720_().getClass().getSimpleName())) {
                // A copy of the first matching stack is returned. With no match the result is
                // ItemStack.f_41583_, which infer tests with m_41619_.
                return stack.m_41777_();
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Collects equipment, main inventory and the offhand, then the target's equipment and Curios
     * items of both. Duplicates are dropped and every entry is a copy.
     */
    private static List<ItemStack> collectItems(Player attacker, Entity target) {
        List<ItemStack> result = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            add(result, attacker.m_6844_(slot));
        }
        for (ItemStack stack : attacker.m_150109_().f_35974_) {
            add(result, stack);
        }
        for (ItemStack stack : attacker.m_150109_().f_35976_) {
            add(result, stack);
        }
        // The target's equipment is included whenever the target is a LivingEntity, even if it is
        // the attacker, and add then drops any repeats.
        if (target instanceof LivingEntity living) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                add(result, living.m_6844_(slot));
            }
        }
        CuriosAttribution.collectItems(attacker, result);
        // Curios items of the target are fetched only when it is a different entity from the
        // attacker, whose Curios items were just added.
        if (target instanceof LivingEntity living && living != attacker) {
            CuriosAttribution.collectItems(living, result);
        }
        return result;
    }

    private static List<EffectOwner> collectEffects(Player attacker, Entity target) {
        List<EffectOwner> effects = new ArrayList<>();
        for (MobEffectInstance effect : attacker.m_21220_()) {
            effects.add(new EffectOwner(effect, "owner.attacker"));
        }
        if (target instanceof LivingEntity living) {
            for (MobEffectInstance effect : living.m_21220_()) {
                effects.add(new EffectOwner(effect, "owner.target"));
            }
        }
        return effects;
    }

    private static void add(List<ItemStack> result, ItemStack stack) {
        // Empty stacks are skipped, and a stack with the same item and tags as one already listed is
        // not added again.
        if (!stack.m_41619_() && result.stream().noneMatch(existing -> ItemStack.m_150942_(existing, stack))) {
            result.add(stack.m_41777_());
        }
    }

    private static boolean sameOwner(ContributionSource source, ResourceLocation id) {
        // A source whose mod id is unknown may match any namespace; otherwise the namespace must
        // equal the mod id exactly.
        return "unknown".equals(source.modId()) || source.modId().equals(id.m_135827_());
    }

    private static boolean matches(String haystack, String registryPath, String className) {
        String path = normalize(registryPath);
        // The class name loses a trailing Item, Effect or Enchantment, in any letter case, before
        // normalising: FireBladeEnchantment becomes fireblade.
        String simpleClass = normalize(className.replaceAll("(?i)(item|effect|enchantment)$", ""));
        // Short tokens are ignored: a path needs at least 4 characters and a class name at least 5
        // after normalising, so a path like ice never matches.
        return path.length() >= 4 && haystack.contains(path)
                || simpleClass.length() >= 5 && haystack.contains(simpleClass);
    }

    private static String normalize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    record Context(List<ItemStack> items, List<EffectOwner> effects) {
    }

    /**
     * owner is the text key owner.attacker or owner.target set by collectEffects.
     */
    record EffectOwner(MobEffectInstance effect, String owner) {
    }

    record Result(ContributionSource source, String note) {
    }
}
