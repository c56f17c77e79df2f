/*
 * Sends one trace with every field set through TraceCodec.write and back through TraceCodec.read
 * on one FriendlyByteBuf. Equality is checked in two passes: withoutStacks nulls the stack slots
 * of every source so record equality covers the rest, nested steps and evidence included, and the
 * returned stacks are then compared one at a time.
 */
package com.u1x.damagestats.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u1x.damagestats.trace.*;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

class TraceCodecTest {
    /** The same trace without its item stacks (ItemStack has no equals), which are compared apart. */
    private static DamageTrace withoutStacks(DamageTrace t) {
        return new DamageTrace(t.traceId(), t.sequence(), t.attackerId(), t.attackerName(), t.targetId(), t.targetName(),
                bare(t.weapon()), t.gameTime(), t.calculatedDamage(), t.actualHealthLoss(), t.canceled(),
                t.steps().stream().map(s -> new DamageStep(s.stage(), s.before(), s.after(), bare(s.source()), s.confidence(),
                        s.note(), s.evidence().stream().map(e -> new DamageEvidence(bare(e.source()), e.note())).toList())).toList());
    }

    /**
     * Mod id, kind, id, display name and effect preview are kept, so they must still match after
     * the round trip.
     */
    private static ContributionSource bare(ContributionSource s) {
        return new ContributionSource(s.modId(), s.kind(), s.id(), s.displayName(), null, null, s.effectPreview());
    }

    @Test
    void aFullTraceSurvivesTheWire() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        sword.m_41663_(Enchantments.f_44977_, 3);
        // The gem sets every optional part: two stacks and an effect preview.
        ContributionSource gem = new ContributionSource("apotheosis", "apotheosis_gem:mainhand", "apotheosis:ruby", "Ruby",
                new ItemStack(Items.f_42410_, 2), sword, new EffectPreview("minecraft:strength", 1, 600));
        // The weapon covers the empty side: no effect preview and ItemStack.f_41583_ as its second
        // stack.
        ContributionSource weapon = new ContributionSource("minecraft", "item", "minecraft:diamond_sword", "Diamond Sword",
                sword, ItemStack.f_41583_, null);
        DamageTrace trace = new DamageTrace(UUID.randomUUID(), 42, UUID.randomUUID(), "Steve", 7, "Zombie", weapon, 1234L,
                12.5F, 10.25F, true, List.of(
                        new DamageStep(DamageStage.ATTACK_ATTRIBUTE, 1, 7, weapon, AttributionConfidence.EXACT, "note"),
                        new DamageStep(DamageStage.VANILLA_OR_FORGE_CRITICAL, 7, 10.5F, gem, AttributionConfidence.INFERRED, "",
                                List.of(new DamageEvidence(gem, "evidence")))));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        TraceCodec.write(buf, trace);
        DamageTrace read = TraceCodec.read(buf);
        // A field written but not read would leave bytes behind here.
        assertEquals(0, buf.readableBytes());
        assertEquals(withoutStacks(trace), withoutStacks(read));
        // Taken from the second step's evidence, so the stacks of a nested source are checked as
        // well.
        ContributionSource readGem = read.steps().get(1).evidence().get(0).source();
        assertTrue(ItemStack.m_150942_(sword, read.weapon().itemStack()));
        assertTrue(read.weapon().secondaryItemStack().m_41619_());
        assertEquals(2, readGem.itemStack().m_41613_());
        assertTrue(ItemStack.m_150942_(sword, readGem.secondaryItemStack()));
    }
}
