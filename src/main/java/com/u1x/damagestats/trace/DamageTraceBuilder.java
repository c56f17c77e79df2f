/*
 * Rebuilds, step by step, how one player hit on one target became a damage number, collecting
 * DamageStep entries as the hit passes through attack construction, hurt and damage events, armor,
 * magic mitigation and absorption, then closing with the measured health loss in a DamageTrace.
 * The constructor snapshots attacker and target state up front. bindPrimary then fixes the
 * DamageSource the trace follows and picks one construction path: spell, auxiliary attribute
 * damage, melee formula, or a bare observed input. Later record methods share NaN-initialised
 * checkpoint fields, so order matters: begin*Checkpoints before record*Checkpoint, any exact
 * listener capture before the matching recordHurt or recordDamageEvent, and finish last.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.compat.OptionalIntegrations;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Mutable, unsynchronised accumulator holding the state for one attacker, one target and one bound
 * DamageSource.
 */
final class DamageTraceBuilder {
    /**
     * Tolerance for float comparisons: a change of 0.0001 or less counts as no change, and damage
     * at or below it counts as zero in finish.
     */
    private static final float EPSILON = 0.0001F;

    /**
     * Random for each builder, so each trace gets its own id.
     */
    private final UUID traceId = UUID.randomUUID();
    private final Player attacker;
    private final Entity target;
    /**
     * Starts as the main-hand item source and is replaced by the spell or observed damage source
     * when those construction paths run inside bindPrimary.
     */
    private ContributionSource weapon;
    private final boolean meleeAttack;
    /**
     * Running total passed to excludeNestedHealthLoss; finish subtracts it from the observed
     * health drop.
     */
    private float nestedHealthLoss;
    private final long gameTime;
    /**
     * Reading of m_21223_() taken at construction. observedHealthLoss compares the current reading
     * against it, and the current_hp_damage path uses it as part of its scale. It is zero for a
     * non-living target.
     */
    private final float healthBefore;
    /**
     * Null for non-melee traces. Its only reader, buildAttackConstruction, runs only when
     * meleeAttack is true.
     */
    private final AttributeSnapshot attackAttribute;
    private final float cooldown;
    private final float enchantmentBonus;
    private final GenericSourceInference.Context inferenceContext;
    private final List<DamageStep> steps = new ArrayList<>();

    /**
     * Null until bindPrimary succeeds; a non-null value marks the trace as having a damage entry.
     */
    private DamageSource primarySource;
    /**
     * Neutral 1.0 multipliers until recordCritical supplies real values. buildAttackConstruction
     * reads these fields while bindPrimary runs, so a critical must be recorded before binding to
     * show up in the melee construction.
     */
    private float criticalModifier = 1.0F;
    private float criticalOldModifier = 1.0F;
    private boolean criticalActive;
    private ApothicAttribution.Attribution criticalAttribution;
    private float livingAttackAmount;
    /**
     * NaN means the stage was never reached. latestObservedDamage and finish test for NaN to find
     * the furthest stage that produced a real value.
     */
    private float hurtEventAfter = Float.NaN;
    /**
     * Running baselines for sampled checkpoints; each checkpoint step starts where the previous
     * one ended.
     */
    private float hurtCheckpointAmount = Float.NaN;
    private boolean hurtCheckpointCaptured;
    private float mitigationAfter = Float.NaN;
    private float damageEventAfter = Float.NaN;
    private float damageCheckpointAmount = Float.NaN;
    private boolean damageCheckpointCaptured;
    /**
     * Set once recordEventListener has logged a real listener change for that event. After that,
     * recordHurt, recordDamageEvent and the checkpoint methods stop adding their own, less certain
     * steps for it.
     */
    private boolean exactHurtListenerCaptured;
    private boolean exactDamageListenerCaptured;
    private boolean hurtRejected;
    private boolean livingAttackObserved;

    /**
     * Defaults to a melee trace.
     */
    DamageTraceBuilder(Player attacker, Entity target) {
        this(attacker, target, true);
    }

    DamageTraceBuilder(Player attacker, Entity target, boolean meleeAttack) {
        this.attacker = attacker;
        this.target = target;
        this.meleeAttack = meleeAttack;
        // The fields below are fixed here. Later stages that read the attacker again, such as the
        // Apothic attribute lookups, see its state at that later time.
        this.weapon = AttributeSnapshot.itemSource(attacker.m_21205_(), "mainhand");
        this.gameTime = attacker.m_9236_().m_46467_();
        this.healthBefore = target instanceof LivingEntity living ? living.m_21223_() : 0.0F;
        this.attackAttribute = meleeAttack ? AttributeSnapshot.attackDamage(attacker) : null;
        this.cooldown = attacker.m_36403_(0.5F);
        // Only melee traces carry an enchantment bonus. A non-living target is evaluated against
        // MobType.f_21640_ instead of its own type.
        this.enchantmentBonus = !meleeAttack ? 0.0F
                : target instanceof LivingEntity livingTarget
                        ? EnchantmentHelper.m_44833_(attacker.m_21205_(), livingTarget.m_6336_())
                        : EnchantmentHelper.m_44833_(attacker.m_21205_(), MobType.f_21640_);
        // Captured now so recordEventListener infers listener sources against the state at the
        // start of the hit.
        this.inferenceContext = GenericSourceInference.capture(attacker, target);
    }

    Player attacker() {
        return attacker;
    }

    Entity target() {
        return target;
    }

    /**
     * True only for the same target instance and a source that sameSource accepts. Before
     * bindPrimary, primarySource is null, so only a null source matches.
     */
    boolean matches(LivingEntity entity, DamageSource source) {
        return target == entity && sameSource(primarySource, source);
    }

    /**
     * Binds only once: a different target or an already bound source returns false. Construction
     * paths are tried in a fixed order (spell, then auxiliary attribute damage, then melee
     * player_attack), and the first that applies fills the opening steps. Anything else falls back
     * to one observed-input step. amount is kept as livingAttackAmount for the cancel path in
     * finish and for latestObservedDamage.
     */
    boolean bindPrimary(LivingEntity entity, DamageSource source, float amount) {
        if (target != entity || primarySource != null) {
            return false;
        }

        primarySource = source;
        livingAttackAmount = amount;
        if (buildSpellConstruction(entity, source, amount)
                || buildApothicAuxiliaryConstruction(source, amount)) {
            return true;
        }
        // Requires both the melee flag and the player_attack type. A melee trace bound to another
        // type therefore falls through to the observed path, and the null attackAttribute of a
        // non-melee trace is never read.
        if (meleeAttack && "minecraft:player_attack".equals(damageType(source))) {
            buildAttackConstruction(amount);
            return true;
        }

        buildObservedConstruction(source, amount);
        return true;
    }

    /**
     * Adds at most one LIVING_ATTACK step, with before and after both equal to amount. It reads
     * the type of primarySource, so it must follow bindPrimary.
     */
    void recordLivingAttack(float amount) {
        if (livingAttackObserved) {
            return;
        }
        livingAttackObserved = true;
        steps.add(step(
                DamageStage.LIVING_ATTACK,
                amount,
                amount,
                ContributionSource.vanilla("living_attack", tr("source.living_attack")),
                AttributionConfidence.EXACT,
                damageType(primarySource)
        ));
    }

    /**
     * Only stores the values; they take effect when buildAttackConstruction runs during
     * bindPrimary.
     */
    void recordCritical(
            float oldModifier,
            float modifier,
            boolean active,
            ApothicAttribution.Attribution attribution
    ) {
        this.criticalOldModifier = oldModifier;
        this.criticalModifier = modifier;
        this.criticalActive = active;
        this.criticalAttribution = attribution;
    }

    /**
     * hurtEventAfter is always updated, so finish sees the event's output even when no step is
     * added. Step choice: nothing if an exact listener already explained the change; otherwise a
     * tail step from the last sampled checkpoint if checkpoints ran; otherwise an Apothic
     * attribution if one matches; otherwise a generic Forge modification step. All three use
     * addChanged, so a change within EPSILON adds nothing.
     */
    void recordHurt(float before, float after) {
        hurtEventAfter = after;
        if (exactHurtListenerCaptured) {
            return;
        }
        if (hurtCheckpointCaptured) {
            addChanged(DamageStage.LIVING_HURT_EVENT, hurtCheckpointAmount, after,
                    new ContributionSource("unknown", "event_priority", "living_hurt_tail", tr("source.living_hurt_tail")),
                    AttributionConfidence.UNKNOWN, tr("note.possible_lowest_after_sampler"));
            // Advances the baseline so a repeated call records only the further change.
            hurtCheckpointAmount = after;
            return;
        }
        ApothicAttribution.Attribution apothic = ApothicAttribution.hurtEvent(attacker, before, after);
        if (apothic != null) {
            addChanged(DamageStage.LIVING_HURT_EVENT, before, after, apothic.source(), apothic.confidence(), apothic.note());
            return;
        }
        addChanged(DamageStage.LIVING_HURT_EVENT, before, after,
                new ContributionSource("forge", "event", "living_hurt", tr("source.living_hurt_modification")),
                AttributionConfidence.UNKNOWN, tr("note.multiple_listeners"));
    }

    /**
     * mitigationAfter becomes the reference for the absorption inference in recordDamageEvent and
     * for latestObservedDamage.
     */
    void recordArmor(float before, float after) {
        mitigationAfter = after;
        addChanged(DamageStage.ARMOR, before, after,
                new ContributionSource("minecraft", "pipeline_stage", "armor", tr("source.armor")),
                AttributionConfidence.EXACT, tr("note.exact_io_algorithm_may_be_modified"));
    }

    /**
     * Shares mitigationAfter with recordArmor, so when both run, the later call defines the
     * mitigation output.
     */
    void recordMagic(float before, float after) {
        mitigationAfter = after;
        addChanged(DamageStage.MAGIC, before, after,
                new ContributionSource("minecraft", "pipeline_stage", "magic_mitigation", tr("source.magic")),
                AttributionConfidence.EXACT, tr("note.exact_io_algorithm_may_be_modified"));
    }

    /**
     * Runs the absorption check before updating damageEventAfter. It then follows the same step
     * choice as recordHurt: skip after an exact listener, a tail step from the last checkpoint, or
     * a generic modification step.
     */
    void recordDamageEvent(float before, float after) {
        // Any drop between mitigation output and the damage event input is attributed to absorption
        float beforeAbsorption = !Float.isNaN(mitigationAfter) ? mitigationAfter : hurtEventAfter;
        if (!Float.isNaN(beforeAbsorption) && before < beforeAbsorption - EPSILON) {
            addChanged(DamageStage.ABSORPTION, beforeAbsorption, before,
                    ContributionSource.vanilla("absorption", tr("source.absorption")),
                    AttributionConfidence.INFERRED, tr("note.absorption_inferred"));
        }
        damageEventAfter = after;
        if (exactDamageListenerCaptured) {
            return;
        }
        if (damageCheckpointCaptured) {
            addChanged(DamageStage.LIVING_DAMAGE_EVENT, damageCheckpointAmount, after,
                    new ContributionSource("unknown", "event_priority", "living_damage_tail", tr("source.living_damage_tail")),
                    AttributionConfidence.UNKNOWN, tr("note.possible_lowest_after_sampler"));
            damageCheckpointAmount = after;
            return;
        }
        addChanged(DamageStage.LIVING_DAMAGE_EVENT, before, after,
                new ContributionSource("forge", "event", "living_damage", tr("source.living_damage_modification")),
                AttributionConfidence.UNKNOWN, tr("note.multiple_listeners"));
    }

    /**
     * Appends the integration steps, then derives the two headline numbers: actualLoss, the health
     * drop less any nested loss, and calculated, the latest stage output. Example: health 20 → 12
     * with 3 nested gives actualLoss 5, and a damage event output of 9 gives calculated 9. Each
     * call appends to steps again.
     */
    DamageTrace finish() {
        steps.addAll(OptionalIntegrations.unknownSteps());

        float actualLoss = Math.max(0.0F, observedHealthLoss() - nestedHealthLoss);
        // A rejected hurt that never reached the hurt event reports zero calculated damage.
        float calculated = hurtRejected && Float.isNaN(hurtEventAfter) ? 0.0F : latestObservedDamage();
        // Canceled when nothing was bound, when a rejected hurt caused no loss, or when both
        // numbers are effectively zero.
        boolean canceled = primarySource == null || hurtRejected && actualLoss <= EPSILON
                || calculated <= EPSILON && actualLoss <= EPSILON;
        // A bound hit that never reached the damage event falls into one of two cases. If it
        // stopped after a positive hurt event output, it is recorded as terminated and not
        // canceled. Otherwise it gets a step from the living attack amount down to 0.
        if (primarySource != null && Float.isNaN(damageEventAfter)) {
            if (!Float.isNaN(hurtEventAfter) && hurtEventAfter > EPSILON) {
                steps.add(step(DamageStage.PIPELINE_TERMINATED, hurtEventAfter,
                        hurtEventAfter, ContributionSource.unknown(tr("source.pipeline_terminated")),
                        AttributionConfidence.INFERRED, tr("note.custom_health_proxy")));
                canceled = false;
            } else {
                steps.add(step(DamageStage.CANCELED_OR_BLOCKED, livingAttackAmount, 0.0F,
                        ContributionSource.unknown(tr("source.canceled")),
                        AttributionConfidence.INFERRED, tr("note.never_entered_final_damage")));
            }
        }
        // Always the last step. Note choice: damage calculated but no health change seen gives
        // health_not_exposed. Calculated above actual, e.g. 12 calculated against 5 actually lost,
        // gives overkill_or_prevented. Otherwise the note is empty.
        steps.add(step(DamageStage.ACTUAL_HEALTH_LOSS, calculated, actualLoss,
                ContributionSource.vanilla("health", tr("source.actual_health_loss")),
                AttributionConfidence.EXACT,
                actualLoss <= EPSILON && calculated > EPSILON
                        ? tr("note.health_not_exposed")
                        : calculated > actualLoss + EPSILON ? tr("note.overkill_or_prevented") : ""));

        return new DamageTrace(
                traceId,
                0L,
                attacker.m_20148_(),
                attacker.m_36316_().getName(),
                target.m_19879_(),
                target.m_5446_().getString(),
                weapon,
                gameTime,
                calculated,
                actualLoss,
                canceled,
                steps
        );
    }

    /**
     * Applies only when IronSpellAttribution recognises the source, and then replaces weapon with
     * the spell. Without prefix steps from IronSpellTraceHooks, the spell becomes one exact step
     * from 0 to amount. With them, the prefix is appended and any gap between its last after value
     * and amount becomes a residual step. A non-null prefix must hold at least one step, since its
     * last element is read.
     */
    private boolean buildSpellConstruction(LivingEntity entity, DamageSource source, float amount) {
        ContributionSource spell = IronSpellAttribution.spell(source);
        if (spell == null) {
            return false;
        }

        weapon = spell;
        List<DamageStep> prefix = IronSpellTraceHooks.consume(entity, source);
        if (prefix == null) {
            steps.add(step(DamageStage.SPELL_INPUT, 0.0F, amount, spell, AttributionConfidence.EXACT,
                    tr("note.iron_direct_input"),
                    List.of(new DamageEvidence(spell, IronSpellAttribution.details(source, entity)))));
        } else {
            steps.addAll(prefix);
            float reconstructed = prefix.get(prefix.size() - 1).after();
            addChanged(DamageStage.ATTACK_CONSTRUCTION_RESIDUAL, reconstructed, amount,
                    ContributionSource.unknown(tr("source.attack_residual")),
                    AttributionConfidence.UNKNOWN, tr("note.iron_pre_hurt_residual"));
        }
        return true;
    }

    /**
     * Takes the text before the first colon of the damage type id as the mod id, e.g.
     * minecraft:arrow gives minecraft. An id without a colon, including the fallback unknown,
     * gives unknown. Replaces weapon and adds one exact step from 0 to amount.
     */
    private void buildObservedConstruction(DamageSource source, float amount) {
        String id = damageType(source);
        weapon = new ContributionSource(
                id.contains(":") ? id.substring(0, id.indexOf(':')) : "unknown",
                "damage_source",
                id,
                tr("source.observed_damage", id)
        );
        steps.add(step(DamageStage.DAMAGE_INPUT, 0.0F, amount, weapon,
                AttributionConfidence.EXACT, tr("note.observed_damage")));
    }

    /**
     * Rewrites the trace for a hit blocked before the hurt stage: the LIVING_ATTACK step is
     * replaced with a step from livingAttackAmount to 0. Setting damageEventAfter to 0 makes
     * finish report 0 calculated damage and skip its cancel and terminated steps.
     * livingAttackObserved stays set, so a later recordLivingAttack adds nothing.
     */
    void recordPreHurtBlocked() {
        steps.removeIf(step -> step.stage() == DamageStage.LIVING_ATTACK);
        steps.add(step(DamageStage.SPELL_DAMAGE_EVENT, livingAttackAmount, 0.0F,
                new ContributionSource("irons_spellbooks", "mechanic", "pre_hurt_blocked", tr("source.iron_blocked")),
                AttributionConfidence.EXACT, tr("note.iron_blocked")));
        damageEventAfter = 0.0F;
    }

    /**
     * finish reads this flag to zero the calculated damage and to mark the hit canceled when
     * nothing was lost.
     */
    void recordHurtResult(boolean accepted) {
        hurtRejected = !accepted;
    }

    /**
     * Clamped at 0, so healing during the hit reads as no loss; always 0 for a non-living target.
     */
    float observedHealthLoss() {
        return target instanceof LivingEntity living
                ? Math.max(0.0F, healthBefore - living.m_21223_()) : 0.0F;
    }

    /**
     * Accumulates across calls; finish subtracts the total and clamps the result at 0.
     */
    void excludeNestedHealthLoss(float amount) {
        nestedHealthLoss += amount;
    }

    /**
     * Rebuilds melee damage from the attribute snapshot in this order: base, all additions,
     * multiply-base against the post-addition sum, then compounding multiply-total. Example: base
     * 1 plus 3 gives 4; a 0.5 multiply-base adds 4 × 0.5 = 2 for 6; a 0.2 multiply-total gives
     * 7.2. Cooldown, critical and enchantment follow, and any gap to observedAmount becomes a
     * residual step.
     */
    private void buildAttackConstruction(float observedAmount) {
        float value = (float) attackAttribute.baseValue();
        steps.add(step(DamageStage.ATTACK_ATTRIBUTE, 0.0F, value,
                ContributionSource.vanilla("attack_damage_base", tr("source.attack_damage_base")),
                AttributionConfidence.EXACT, ""));

        // Sorts a copy, so the snapshot's own modifier list is not reordered.
        List<AttributeSnapshot.ModifierSnapshot> modifiers = new ArrayList<>(attackAttribute.modifiers());
        modifiers.sort(Comparator.comparingInt(m -> m.operation().ordinal()));

        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() != AttributeModifier.Operation.ADDITION) {
                continue;
            }
            float next = value + (float) modifier.amount();
            steps.add(step(DamageStage.ATTACK_ATTRIBUTE, value, next, modifier.source(),
                    modifier.source().modId().equals("unknown")
                            ? AttributionConfidence.UNKNOWN : AttributionConfidence.EXACT,
                    DamageStatsText.encodedOperation("add", "note.attribute.addition", signed((float) modifier.amount()),
                            modifier.name(), modifier.id())));
            value = next;
        }
        // All multiply-base modifiers scale this post-addition sum rather than each other's
        // results: two 0.5 modifiers on 4 give 4 + 2 + 2 = 8.
        double additionBase = value;

        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() != AttributeModifier.Operation.MULTIPLY_BASE) {
                continue;
            }
            float next = value + (float) (additionBase * modifier.amount());
            steps.add(step(DamageStage.ATTACK_ATTRIBUTE, value, next, modifier.source(),
                    modifier.source().modId().equals("unknown")
                            ? AttributionConfidence.UNKNOWN : AttributionConfidence.EXACT,
                    DamageStatsText.encodedOperation("add", "note.attribute.multiply_base",
                            signed((float) modifier.amount()), signed(next - value),
                            modifier.name(), modifier.id())));
            value = next;
        }

        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() != AttributeModifier.Operation.MULTIPLY_TOTAL) {
                continue;
            }
            // Multiply-total modifiers compound: 0.2 and 0.5 turn 10 into 10 × 1.2 × 1.5 = 18.
            float next = value * (1.0F + (float) modifier.amount());
            steps.add(step(DamageStage.ATTACK_ATTRIBUTE, value, next, modifier.source(),
                    modifier.source().modId().equals("unknown")
                            ? AttributionConfidence.UNKNOWN : AttributionConfidence.EXACT,
                    DamageStatsText.encodedOperation("multiply", "note.attribute.multiply_total",
                            DamageTraceFormatter.number(1.0F + (float) modifier.amount()),
                            modifier.name(), modifier.id())));
            value = next;
        }

        // Attack strength scaling as applied to melee damage
        float cooled = value * (0.2F + cooldown * cooldown * 0.8F);
        addChanged(DamageStage.ATTACK_COOLDOWN, value, cooled,
                ContributionSource.vanilla("attack_cooldown", tr("source.attack_cooldown")),
                AttributionConfidence.EXACT,
                tr("note.cooldown_strength", DamageTraceFormatter.number(cooldown)));
        value = cooled;

        // Skipped when no critical was recorded or its modifier is exactly 1.
        if (criticalActive && criticalModifier != 1.0F) {
            value = buildVanillaCritical(value);
        }

        // The enchantment bonus scales linearly with cooldown rather than by its square: a bonus
        // of 2.5 at cooldown 0.5 adds 1.25.
        float enchantment = enchantmentBonus * cooldown;
        if (Math.abs(enchantment) > EPSILON) {
            float next = value + enchantment;
            steps.add(step(DamageStage.ENCHANTMENT_BONUS, value, next,
                    ContributionSource.vanilla("enchantment_damage", tr("source.enchantment_damage")),
                    AttributionConfidence.EXACT, ""));
            value = next;
        }

        // Whatever the formula cannot explain becomes an unknown step, e.g. 7.2 rebuilt against 8
        // observed gives 7.2 → 8, so the trace still ends at the real input.
        if (Math.abs(value - observedAmount) > EPSILON) {
            steps.add(step(DamageStage.ATTACK_CONSTRUCTION_RESIDUAL, value, observedAmount,
                    ContributionSource.unknown(tr("source.attack_residual")),
                    AttributionConfidence.UNKNOWN, tr("note.direct_player_attack_injection")));
        }
    }

    /**
     * Drops steps that change the value by EPSILON or less. Callers that must always record a step
     * call step directly.
     */
    private void addChanged(
            DamageStage stage,
            float before,
            float after,
            ContributionSource source,
            AttributionConfidence confidence,
            String note
    ) {
        if (Math.abs(before - after) > EPSILON) {
            steps.add(step(stage, before, after, source, confidence, note));
        }
    }

    private static DamageStep step(
            DamageStage stage,
            float before,
            float after,
            ContributionSource source,
            AttributionConfidence confidence,
            String note
    ) {
        return new DamageStep(stage, before, after, source, confidence, note);
    }

    /**
     * Same as the overload above, but attaches evidence entries to the step.
     */
    private static DamageStep step(
            DamageStage stage,
            float before,
            float after,
            ContributionSource source,
            AttributionConfidence confidence,
            String note,
            List<DamageEvidence> evidence
    ) {
        return new DamageStep(stage, before, after, source, confidence, note, evidence);
    }

    /**
     * Handles three attributeslib damage types by rebuilding damage as attribute value × scale.
     * The scale is cooldown, or cooldown × healthBefore for current_hp_damage. Returns false for
     * other types or when the attribute cannot be read, letting bindPrimary try later paths.
     * Example: value 0.1, cooldown 1 and healthBefore 20 give 2.
     */
    private boolean buildApothicAuxiliaryConstruction(DamageSource source, float observedAmount) {
        String type = damageType(source);
        String attributePath;
        float scale;
        if ("attributeslib:current_hp_damage".equals(type)) {
            attributePath = "current_hp_damage";
            scale = cooldown * healthBefore;
        } else if ("attributeslib:fire_damage".equals(type)) {
            attributePath = "fire_damage";
            scale = cooldown;
        } else if ("attributeslib:cold_damage".equals(type)) {
            attributePath = "cold_damage";
            scale = cooldown;
        } else {
            return false;
        }

        AttributeSnapshot snapshot = ApothicAttribution.attribute(attacker, attributePath);
        if (snapshot == null) {
            return false;
        }

        float attributeValue = (float) snapshot.baseValue();
        float damageValue = attributeValue * scale;
        ContributionSource baseSource = new ContributionSource(
                "attributeslib",
                "attribute",
                "attributeslib:" + attributePath,
                tr("source.apothic_auxiliary", "attributeslib:" + attributePath)
        );
        steps.add(step(DamageStage.ATTACK_ATTRIBUTE, 0.0F, damageValue,
                baseSource, AttributionConfidence.EXACT, tr("note.apothic_auxiliary_formula",
                        DamageTraceFormatter.number(scale))));

        // Modifiers act on the raw attribute value in the same addition, multiply-base,
        // multiply-total order as the melee path. Each step shows damage before and after, both
        // multiplied by scale.
        List<AttributeSnapshot.ModifierSnapshot> modifiers = new ArrayList<>(snapshot.modifiers());
        modifiers.sort(Comparator.comparingInt(modifier -> modifier.operation().ordinal()));
        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.ADDITION) {
                float before = attributeValue * scale;
                attributeValue += (float) modifier.amount();
                addAuxiliaryModifier(attributePath, modifier, before, attributeValue * scale);
            }
        }
        // Every multiply-base modifier uses this post-addition value as its base.
        float additionBase = attributeValue;
        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                float before = attributeValue * scale;
                attributeValue += additionBase * (float) modifier.amount();
                addAuxiliaryModifier(attributePath, modifier, before, attributeValue * scale);
            }
        }
        for (AttributeSnapshot.ModifierSnapshot modifier : modifiers) {
            if (modifier.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                float before = attributeValue * scale;
                attributeValue *= 1.0F + (float) modifier.amount();
                addAuxiliaryModifier(attributePath, modifier, before, attributeValue * scale);
            }
        }

        // A mismatch beyond EPSILON between the rebuilt and observed amounts becomes an unknown
        // residual step.
        float reconstructed = attributeValue * scale;
        if (Math.abs(reconstructed - observedAmount) > EPSILON) {
            steps.add(step(DamageStage.ATTACK_CONSTRUCTION_RESIDUAL, reconstructed, observedAmount,
                    ContributionSource.unknown(tr("source.attack_residual")),
                    AttributionConfidence.UNKNOWN,
                    tr("note.apothic_auxiliary_residual")));
        }
        return true;
    }

    /**
     * Confidence follows the modifier's source: an unknown mod id gives UNKNOWN, and any other id
     * gives EXACT.
     */
    private void addAuxiliaryModifier(
            String attributePath,
            AttributeSnapshot.ModifierSnapshot modifier,
            float before,
            float after
    ) {
        steps.add(step(DamageStage.ATTACK_ATTRIBUTE, before, after,
                modifier.source(), modifier.source().modId().equals("unknown")
                        ? AttributionConfidence.UNKNOWN : AttributionConfidence.EXACT,
                tr("note.apothic_attribute_modifier", "attributeslib:" + attributePath,
                        signed((float) modifier.amount()), modifier.operation().name(),
                        modifier.id())));
    }

    /**
     * Both outcomes multiply input by criticalModifier, and a recorded criticalAttribution is
     * preferred in both. When crit_damage has gem modifiers and its total matches the recorded
     * modifier within approximately's tolerance, the step is always added. It carries per-gem
     * evidence and the value without gems, never below criticalOldModifier. Otherwise a plain step
     * is added only if the value changes.
     */
    private float buildVanillaCritical(float input) {
        AttributeSnapshot snapshot = ApothicAttribution.attribute(attacker, "crit_damage");
        List<GemModifierGroup> gems = gemGroups(snapshot);
        if (snapshot != null && !gems.isEmpty()
                && approximately((float) snapshot.totalValue(), criticalModifier)) {
            float observed = input * criticalModifier;
            // Example: an old modifier of 1.5 against 1.4 computed without gems gives 1.5.
            float withoutGems = Math.max(criticalOldModifier,
                    (float) calculateWithSelectedGems(snapshot, Set.of()));
            ApothicAttribution.Attribution attribution = criticalAttribution != null
                    ? criticalAttribution
                    : new ApothicAttribution.Attribution(
                            ContributionSource.vanilla("critical_hit_event", tr("source.critical")),
                            AttributionConfidence.EXACT,
                            ""
                    );
            steps.add(step(DamageStage.VANILLA_OR_FORGE_CRITICAL, input, observed,
                    attribution.source(), attribution.confidence(),
                    tr("note.apothic_vanilla_critical_composition",
                            DamageTraceFormatter.number(criticalModifier),
                            DamageTraceFormatter.number(withoutGems)),
                    criticalGemEvidence(snapshot, gems, 1)));
            return observed;
        }

        float output = input * criticalModifier;
        ApothicAttribution.Attribution attribution = criticalAttribution != null
                ? criticalAttribution
                : new ApothicAttribution.Attribution(
                        ContributionSource.vanilla("critical_hit_event", tr("source.critical")),
                        AttributionConfidence.EXACT,
                        "CriticalHitEvent ×" + DamageTraceFormatter.number(criticalModifier)
                );
        addChanged(DamageStage.VANILLA_OR_FORGE_CRITICAL, input, output,
                attribution.source(), attribution.confidence(), attribution.note());
        return output;
    }

    /**
     * Recognises an Apothic extra critical in a hurt listener's change by matching the ratio after
     * / before against crit damage to count rolls. Adds nothing and returns false when the
     * attribute is missing, before is at or near 0 (avoiding division by it), or no roll count
     * matches; recordEventListener then adds the plain listener step. Otherwise it adds one
     * INFERRED step with the formula, the listener note and gem evidence.
     */
    private boolean buildApothicSpecialCritical(float before, float after, String listenerNote) {
        AttributeSnapshot damage = ApothicAttribution.attribute(attacker, "crit_damage");
        if (damage == null || before <= EPSILON) {
            return false;
        }
        int rolls = ApothicAttribution.matchingCriticalRolls(
                (float) damage.totalValue(),
                after / before
        );
        if (rolls <= 0) {
            return false;
        }

        List<GemModifierGroup> damageGems = gemGroups(damage);
        float totalCritDamage = (float) damage.totalValue();
        float observedMultiplier = after / before;
        steps.add(step(
                DamageStage.LIVING_HURT_EVENT,
                before,
                after,
                new ContributionSource(
                        "attributeslib",
                        "attribute",
                        "attributeslib:apoth_critical_base",
                        tr("source.apothic_extra_crit")
                ),
                AttributionConfidence.INFERRED,
                appendEncoded(tr("note.apothic_overcrit_formula", rolls,
                                DamageTraceFormatter.formulaNumber(observedMultiplier),
                                ApothicAttribution.expandedCriticalFormula(totalCritDamage, rolls)),
                        DamageStatsText.component(listenerNote)),
                criticalGemEvidence(damage, damageGems, rolls)
        ));
        return true;
    }

    /**
     * Credits each gem with the change it makes when added on top of the gems before it, starting
     * from the value with every gem excluded. Gem order, fixed by gemGroups, therefore decides
     * each share. Example: 1.5 without gems, 1.7 with gem A and 1.9 with gem B give evidence 1.5 →
     * 1.7 and 1.7 → 1.9.
     */
    private static List<DamageEvidence> criticalGemEvidence(
            AttributeSnapshot snapshot,
            List<GemModifierGroup> gems,
            int rolls
    ) {
        List<DamageEvidence> evidence = new ArrayList<>();
        Set<UUID> included = new HashSet<>();
        float previousDamage = (float) calculateWithSelectedGems(snapshot, included);
        // Add gems one at a time to show each gem's share of the crit damage
        for (GemModifierGroup gem : gems) {
            gem.modifiers().forEach(modifier -> included.add(modifier.id()));
            float nextDamage = (float) calculateWithSelectedGems(snapshot, included);
            evidence.add(new DamageEvidence(
                    gem.source(),
                    tr("note.apotheosis_gem_crit_evidence", describeModifiers(gem.modifiers()),
                            DamageTraceFormatter.number(previousDamage),
                            DamageTraceFormatter.number(nextDamage), rolls)
            ));
            previousDamage = nextDamage;
        }
        return List.copyOf(evidence);
    }

    /**
     * Groups the snapshot's gem modifiers by source id, sorted by id; the LinkedHashMaps keep that
     * order and the first source seen per id. Non-gem modifiers are left out, and a null snapshot
     * gives an empty list.
     */
    private static List<GemModifierGroup> gemGroups(AttributeSnapshot snapshot) {
        if (snapshot == null) {
            return List.of();
        }
        Map<String, List<AttributeSnapshot.ModifierSnapshot>> grouped = new LinkedHashMap<>();
        Map<String, ContributionSource> sources = new LinkedHashMap<>();
        snapshot.modifiers().stream()
                .filter(modifier -> modifier.source().kind().startsWith("apotheosis_gem:"))
                .sorted(Comparator.comparing(modifier -> modifier.source().id()))
                .forEach(modifier -> {
                    grouped.computeIfAbsent(modifier.source().id(), ignored -> new ArrayList<>())
                            .add(modifier);
                    sources.putIfAbsent(modifier.source().id(), modifier.source());
                });
        List<GemModifierGroup> result = new ArrayList<>();
        grouped.forEach((id, modifiers) -> result.add(
                new GemModifierGroup(sources.get(id), List.copyOf(modifiers))
        ));
        return List.copyOf(result);
    }

    /**
     * Passes calculate a filter that admits every non-gem modifier and only those gem modifiers
     * whose ids are in included. An empty set therefore leaves out all gems.
     */
    private static double calculateWithSelectedGems(
            AttributeSnapshot snapshot,
            Set<UUID> included
    ) {
        return snapshot.calculate(modifier ->
                !modifier.source().kind().startsWith("apotheosis_gem:")
                        || included.contains(modifier.id()));
    }

    /**
     * Lists each modifier as a signed amount and an operation, e.g. "+0.2 ADDITION, +0.1
     * MULTIPLY_BASE"; an empty list gives 0.
     */
    private static String describeModifiers(List<AttributeSnapshot.ModifierSnapshot> modifiers) {
        return modifiers.stream()
                .map(modifier -> signed((float) modifier.amount()) + " "
                        + modifier.operation().name())
                .reduce((left, right) -> left + ", " + right)
                .orElse("0");
    }

    /**
     * Relative tolerance of 0.1% with a floor of 0.001: a second value of 1.5 allows 0.0015, while
     * values under 1 allow 0.001.
     */
    private static boolean approximately(float first, float second) {
        return Math.abs(first - second) <= 0.001F
                * Math.max(1.0F, Math.abs(second));
    }

    /**
     * Records a change made by one identified listener of a hurt or damage event; other event
     * types are ignored. Nothing is added when both the amount and the canceled state are
     * unchanged. A GenericSourceInference match replaces the given source and downgrades
     * confidence to INFERRED. Afterwards the exact flag for that event is set and its checkpoint
     * baseline moves to the raw amount, so checkpoint steps and recordHurt or recordDamageEvent no
     * longer double-count the change.
     */
    void recordEventListener(
            Event event,
            float before,
            boolean canceledBefore,
            ContributionSource source,
            AttributionConfidence sourceConfidence,
            String listenerDescription,
            String attributionNote
    ) {
        final DamageStage stage;
        final float after;
        if (event instanceof LivingHurtEvent hurt) {
            stage = DamageStage.LIVING_HURT_EVENT;
            after = hurt.getAmount();
        } else if (event instanceof LivingDamageEvent damage) {
            stage = DamageStage.LIVING_DAMAGE_EVENT;
            after = damage.getAmount();
        } else {
            return;
        }

        // Only cancelable events can count as canceled.
        boolean canceledAfter = event.isCancelable() && event.isCanceled();
        if (Math.abs(before - after) <= EPSILON && canceledBefore == canceledAfter) {
            return;
        }

        // A canceled event counts as zero damage
        float effectiveBefore = canceledBefore ? 0.0F : before;
        float effectiveAfter = canceledAfter ? 0.0F : after;
        AttributionConfidence confidence = sourceConfidence;
        String inferenceNote = "";
        GenericSourceInference.Result inference = GenericSourceInference.infer(source, inferenceContext);
        if (inference != null) {
            source = inference.source();
            confidence = AttributionConfidence.INFERRED;
            inferenceNote = inference.note();
        }

        MutableComponent noteComponent = DamageStatsText.text(
                "note.actual_listener",
                listenerDescription
        );
        appendNote(noteComponent, attributionNote);
        appendNote(noteComponent, inferenceNote);
        if (canceledBefore != canceledAfter) {
            appendNote(noteComponent, tr(canceledAfter
                    ? "note.event_canceled"
                    : "note.event_restored"));
        }
        String note = DamageStatsText.encodedComponent(noteComponent);
        // buildApothicSpecialCritical adds its own step and runs only for hurt events from a
        // recognised listener, because of short-circuit order. When it returns false, the generic
        // step below is added.
        boolean specialCritical = event instanceof LivingHurtEvent
                && ApothicAttribution.isSpecialCriticalListener(source, listenerDescription)
                && buildApothicSpecialCritical(effectiveBefore, effectiveAfter, note);
        if (!specialCritical) {
            steps.add(step(stage, effectiveBefore, effectiveAfter, source, confidence, note));
        }
        if (stage == DamageStage.LIVING_HURT_EVENT) {
            exactHurtListenerCaptured = true;
            // The baseline takes the raw amount, not the canceled-as-zero value.
            hurtCheckpointAmount = after;
        } else {
            exactDamageListenerCaptured = true;
            damageCheckpointAmount = after;
        }
    }

    /**
     * Same condition finish uses to treat the hit as bound.
     */
    boolean hasDamageEntry() {
        return primarySource != null;
    }

    /**
     * Starts a new sampling pass: sets the baseline and clears the captured flag, so
     * recordDamageEvent uses the generic step until a checkpoint is seen.
     */
    void beginDamageCheckpoints(float amount) {
        damageCheckpointAmount = amount;
        damageCheckpointCaptured = false;
    }

    /**
     * Ignored until a baseline exists. Adds an UNKNOWN step naming the interval and the candidate
     * classes when the amount moved beyond EPSILON and no exact listener explained it. The
     * baseline always advances, so the next interval starts from here.
     */
    void recordDamageCheckpoint(float amount, String interval, String candidates) {
        if (Float.isNaN(damageCheckpointAmount)) {
            return;
        }
        float before = damageCheckpointAmount;
        if (!exactDamageListenerCaptured && Math.abs(before - amount) > EPSILON) {
            steps.add(step(DamageStage.LIVING_DAMAGE_EVENT, before, amount,
                    new ContributionSource("unknown", "event_priority",
                            "living_damage_" + interval, tr("source.living_damage_interval", interval)),
                    AttributionConfidence.UNKNOWN,
                    tr("note.possible_classes", DamageStatsText.component(candidates))));
        }
        damageCheckpointAmount = amount;
        damageCheckpointCaptured = true;
    }

    void beginHurtCheckpoints(float amount) {
        hurtCheckpointAmount = amount;
        hurtCheckpointCaptured = false;
    }

    /**
     * Works like the damage checkpoints, except that a matching Apothic hurt attribution replaces
     * the unknown interval step and gets the interval appended to its note.
     */
    void recordHurtCheckpoint(float amount, String interval, String candidates) {
        if (Float.isNaN(hurtCheckpointAmount)) {
            return;
        }
        float before = hurtCheckpointAmount;
        if (!exactHurtListenerCaptured && Math.abs(before - amount) > EPSILON) {
            ApothicAttribution.Attribution apothic =
                    ApothicAttribution.hurtEvent(attacker, before, amount);
            if (apothic != null) {
                steps.add(step(DamageStage.LIVING_HURT_EVENT, before, amount,
                        apothic.source(), apothic.confidence(),
                        appendEncoded(apothic.note(),
                                DamageStatsText.text("note.sample_interval", interval))));
            } else {
                steps.add(step(DamageStage.LIVING_HURT_EVENT, before, amount,
                        new ContributionSource("unknown", "event_priority",
                                "living_hurt_" + interval, tr("source.living_hurt_interval", interval)),
                        AttributionConfidence.UNKNOWN,
                        tr("note.possible_classes", DamageStatsText.component(candidates))));
            }
        }
        hurtCheckpointAmount = amount;
        hurtCheckpointCaptured = true;
    }

    /**
     * Picks the output of the furthest stage reached, in this order: damage event, mitigation,
     * hurt event, then the living attack amount. The result is clamped at 0.
     */
    private float latestObservedDamage() {
        if (!Float.isNaN(damageEventAfter)) {
            return Math.max(0.0F, damageEventAfter);
        }
        if (!Float.isNaN(mitigationAfter)) {
            return Math.max(0.0F, mitigationAfter);
        }
        if (!Float.isNaN(hurtEventAfter)) {
            return Math.max(0.0F, hurtEventAfter);
        }
        return Math.max(0.0F, livingAttackAmount);
    }

    /**
     * True for the same instance, or for two non-null sources with equal m_269150_() and the same
     * m_7639_() and m_7640_() compared by reference. Null against non-null is false.
     */
    private static boolean sameSource(DamageSource first, DamageSource second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.m_269150_().equals(second.m_269150_())
                && first.m_7639_() == second.m_7639_()
                && first.m_7640_() == second.m_7640_();
    }

    /**
     * Zero and positive values get a leading plus; negative values get no prefix here.
     */
    private static String signed(float value) {
        return (value >= 0.0F ? "+" : "") + DamageTraceFormatter.number(value);
    }

    /**
     * Notes and labels are kept as encoded strings from DamageStatsText rather than plain text.
     */
    private static String tr(String path, Object... arguments) {
        return DamageStatsText.encoded(path, arguments);
    }

    /**
     * A null or blank note adds nothing, so no stray separator appears.
     */
    private static void appendNote(MutableComponent target, String encodedOrLiteral) {
        if (encodedOrLiteral == null || encodedOrLiteral.isBlank()) {
            return;
        }
        target.m_7220_(DamageStatsText.text("note.separator"));
        target.m_7220_(DamageStatsText.component(encodedOrLiteral));
    }

    /**
     * Always inserts the separator, even when suffix is empty.
     */
    private static String appendEncoded(String encodedOrLiteral, MutableComponent suffix) {
        MutableComponent result = DamageStatsText.component(encodedOrLiteral);
        result.m_7220_(DamageStatsText.text("note.separator")).m_7220_(suffix);
        return DamageStatsText.encodedComponent(result);
    }

    /**
     * Falls back to unknown when the damage type has no key.
     */
    private static String damageType(DamageSource source) {
        return source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().toString())
                .orElse("unknown");
    }

    /**
     * One gem's source with all its modifiers, used for per-gem crit evidence.
     */
    private record GemModifierGroup(
            ContributionSource source,
            List<AttributeSnapshot.ModifierSnapshot> modifiers
    ) {
    }
}
