/*
 * Feeds DamageTraceBuilder the record calls a hurt pipeline would make and checks the steps
 * finish() yields, printed by steps() as one "STAGE before>after source-id" line each. Each test
 * gets fresh fields, so the zombie always starts from the 20 it is built with, and the health
 * losses below are measured from it.
 */
package com.u1x.damagestats.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import java.util.stream.Collectors;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class DamageTraceBuilderTest {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Steve"));
    private final Mob zombie = new Mob(level, "Zombie", 20);
    private final DamageSource arrow = level.m_269111_().of("arrow", player, player);

    /**
     * Binds the arrow source with the amount, then records the living-attack stage with that
     * amount unchanged.
     */
    private DamageTraceBuilder hit(float amount) {
        DamageTraceBuilder builder = new DamageTraceBuilder(player, zombie, false);
        builder.bindPrimary(zombie, arrow, amount);
        builder.recordLivingAttack(amount);
        return builder;
    }

    private static String steps(DamageTrace trace) {
        return trace.steps().stream().map(step -> step.stage() + " " + DamageTraceFormatter.number(step.before()) + ">"
                + DamageTraceFormatter.number(step.after()) + " " + step.source().id()).collect(Collectors.joining("\n"));
    }

    @Test
    void meleeChainEndsInAResidualWhereTheObservedAmountDiffers() {
        // Only the base attribute's 1 is recorded, so the gap up to the bound 3 becomes a residual
        // step.
        DamageTraceBuilder builder = new DamageTraceBuilder(player, zombie);
        builder.bindPrimary(zombie, level.m_269111_().m_269075_(player), 3);
        assertTrue(steps(builder.finish()).startsWith("""
                ATTACK_ATTRIBUTE 0>1 attack_damage_base
                ATTACK_CONSTRUCTION_RESIDUAL 1>3 unknown
                """));
    }

    @Test
    void unseenListenersMitigationAndAbsorptionBecomeSteps() {
        DamageTraceBuilder builder = hit(10);
        builder.recordHurt(10, 12);
        builder.recordArmor(12, 8);
        // The 5>5 event changes nothing and adds no step; the fall from the armour's 8 to 5 shows
        // as absorption, and health going from 20 to 15 gives the loss of 5.
        builder.recordDamageEvent(5, 5);
        zombie.m_21153_(15);
        assertEquals("""
                DAMAGE_INPUT 0>10 minecraft:arrow
                LIVING_ATTACK 10>10 living_attack
                LIVING_HURT_EVENT 10>12 living_hurt
                ARMOR 12>8 armor
                ABSORPTION 8>5 absorption
                ACTUAL_HEALTH_LOSS 5>5 health""", steps(builder.finish()));
    }

    @Test
    void rejectedHurtIsCanceledButAPipelineEndingAfterTheHurtEventIsNot() {
        DamageTraceBuilder rejected = hit(6);
        // Rejected before any hurt stage: the 6 falls to 0 in a blocking step and the trace is
        // canceled.
        rejected.recordHurtResult(false);
        DamageTrace trace = rejected.finish();
        assertTrue(trace.canceled());
        assertEquals(0, trace.calculatedDamage());
        assertTrue(steps(trace).endsWith("CANCELED_OR_BLOCKED 6>0 unknown\nACTUAL_HEALTH_LOSS 0>0 health"));

        DamageTraceBuilder terminated = hit(6);
        terminated.recordHurt(6, 4);
        // The hurt event already left 4, which stays the calculated damage; the zombie's health
        // never moved, hence 4>0.
        terminated.recordHurtResult(false);
        trace = terminated.finish();
        assertFalse(trace.canceled());
        assertTrue(steps(trace).endsWith("PIPELINE_TERMINATED 4>4 unknown\nACTUAL_HEALTH_LOSS 4>0 health"), steps(trace));
    }

    @Test
    void checkpointsRecordEachChangedBandAndTheTailAfterTheLast() {
        DamageTraceBuilder builder = hit(10);
        builder.beginHurtCheckpoints(10);
        // Checkpoints that leave the amount as it was add no step; a changed one is named after
        // its band, and the 8 to 6 after the last checkpoint becomes the tail.
        builder.recordHurtCheckpoint(10, "HEAD→HIGHEST", "none");
        builder.recordHurtCheckpoint(8, "HIGH→NORMAL", "Foo#bar(LivingHurtEvent) [foo]");
        builder.recordHurtCheckpoint(8, "LOW→LOWEST", "none");
        builder.recordHurt(10, 6);
        builder.beginDamageCheckpoints(6);
        builder.recordDamageCheckpoint(3, "HEAD→HIGHEST", "none");
        builder.recordDamageEvent(6, 3);
        assertTrue(steps(builder.finish()).contains("""
                LIVING_HURT_EVENT 10>8 living_hurt_HIGH→NORMAL
                LIVING_HURT_EVENT 8>6 living_hurt_tail
                LIVING_DAMAGE_EVENT 6>3 living_damage_HEAD→HIGHEST
                ACTUAL_HEALTH_LOSS"""));
    }

    @Test
    void nestedHealthLossIsLeftOutButNeverBelowZero() {
        DamageTraceBuilder builder = hit(3);
        builder.recordDamageEvent(3, 3);
        zombie.m_21153_(17);
        // Health fell from 20 to 17, a loss of 3; taking out 1 and 4 gives −2, which is held at 0.
        builder.excludeNestedHealthLoss(1);
        builder.excludeNestedHealthLoss(4);
        assertEquals(0, builder.finish().actualHealthLoss());
        // Built with the zombie at 17, so its loss is 17 to 15, that is 2, less the excluded 1.
        DamageTraceBuilder other = hit(3);
        other.excludeNestedHealthLoss(1);
        zombie.m_21153_(15);
        assertEquals(1, other.finish().actualHealthLoss());
    }
}
