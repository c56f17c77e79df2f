// Stand-in for attributeslib's AttributeEvents (not the real mod): its attributes, crits, auxiliary melee damage.
package dev.shadowsoffire.attributeslib.impl;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.*;
import net.minecraftforge.eventbus.api.*;

public class AttributeEvents {
    // As ALObjects.Attributes; crit chance defaults to 0 (not 5%): no random crits.
    private static final Attribute CRIT_CHANCE = register("crit_chance", 0.0, 0.0, 10.0);
    private static final Attribute CRIT_DAMAGE = register("crit_damage", 1.5, 1.0, 100.0);
    private static final List<Attribute> ALL = List.of(CRIT_CHANCE, CRIT_DAMAGE, register("current_hp_damage", 0.0, 0.0, 1.0),
            register("fire_damage", 0.0, 0.0, 1000.0), register("cold_damage", 0.0, 0.0, 1000.0));
    private static final Random RANDOM = new Random();
    private static boolean noRecurse;

    private static Attribute register(String name, double value, double min, double max) {
        return Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("attributeslib", name),
                new RangedAttribute("attributeslib:" + name, value, min, max));
    }

    @SubscribeEvent
    public void giveAttributes(PlayerEvent.PlayerLoggedInEvent event) { ALL.forEach(event.getEntity()::addAttribute); }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void vanillaCritDmg(CriticalHitEvent event) {
        if (event.isVanillaCritical()) {
            event.setDamageModifier(Math.max(event.getDamageModifier(), (float) event.getEntity().m_21133_(CRIT_DAMAGE)));
        }
    }

    // Each roll past the first is 15% weaker.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void apothCriticalStrike(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player attacker) {
            double chance = attacker.m_21133_(CRIT_CHANCE);
            float layer = (float) attacker.m_21133_(CRIT_DAMAGE), multiplier = 1.0F;
            for (; RANDOM.nextFloat() < chance && layer > 1.0F; chance--, layer *= 0.85F) multiplier *= layer;
            event.setAmount(event.getAmount() * multiplier);
        }
    }

    // The real mod: on LivingAttackEvent, with the strength from before the swing.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void meleeDamageAttributes(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        if (noRecurse || !(source.m_7640_() instanceof Player attacker) || !source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().toString().equals("minecraft:player_attack")).orElse(false)) return;
        noRecurse = true;
        LivingEntity target = event.getEntity();
        float strength = attacker.m_36403_(0.5F);
        hit(target, attacker, "current_hp_damage", strength * target.m_21223_());
        hit(target, attacker, "fire_damage", strength);
        hit(target, attacker, "cold_damage", strength);
        noRecurse = false;
    }

    private static void hit(LivingEntity target, Player attacker, String type, float scale) {
        float value = (float) attacker.m_21133_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("attributeslib", type)));
        if (value > 0.001F) target.m_6469_(attacker.m_9236_().m_269111_().of("attributeslib:" + type, attacker, attacker), value * scale);
    }
}
