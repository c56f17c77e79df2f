// Stand-in for attributeslib's AttributeEvents (not the real mod): crit damage on vanilla crits, over-crits, auxiliary melee damage.
package dev.shadowsoffire.attributeslib.impl;

import dev.shadowsoffire.attributeslib.api.ALObjects.Attributes;
import java.util.Random;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AttributeEvents {
    private static final Random RANDOM = new Random();
    private static boolean noRecurse;

    @SubscribeEvent
    public void giveAttributes(PlayerEvent.PlayerLoggedInEvent event) {
        Attributes.ALL.forEach(event.getEntity()::addAttribute);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void vanillaCritDmg(CriticalHitEvent event) {
        if (event.isVanillaCritical()) {
            event.setDamageModifier(Math.max(event.getDamageModifier(), (float) event.getEntity().m_21133_(Attributes.CRIT_DAMAGE)));
        }
    }

    // Each roll past the first is 15% weaker; a chance of 1 or more always rolls.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void apothCriticalStrike(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player attacker) {
            double chance = attacker.m_21133_(Attributes.CRIT_CHANCE);
            float layer = (float) attacker.m_21133_(Attributes.CRIT_DAMAGE);
            float multiplier = 1.0F;
            for (; RANDOM.nextFloat() < chance && layer > 1.0F; chance--, layer *= 0.85F) {
                multiplier *= layer;
            }
            event.setAmount(event.getAmount() * multiplier);
        }
    }

    // The real mod uses LivingAttackEvent and the strength from before the swing; here the hurt event and the current one.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void meleeDamageAttributes(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        if (noRecurse || !(source.m_7640_() instanceof Player attacker) || !source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().toString().equals("minecraft:player_attack")).orElse(false)) {
            return;
        }
        noRecurse = true;
        LivingEntity target = event.getEntity();
        float strength = attacker.m_36403_(0.5F);
        hit(target, attacker, Attributes.CURRENT_HP_DAMAGE, "current_hp_damage", strength * target.m_21223_());
        hit(target, attacker, Attributes.FIRE_DAMAGE, "fire_damage", strength);
        hit(target, attacker, Attributes.COLD_DAMAGE, "cold_damage", strength);
        noRecurse = false;
    }

    private static void hit(LivingEntity target, Player attacker, Attribute attribute, String type, float scale) {
        float value = (float) attacker.m_21133_(attribute);
        if (value > 0.001F) {
            target.m_6469_(attacker.m_9236_().m_269111_().of("attributeslib:" + type, attacker, attacker), value * scale);
        }
    }
}
