// Stand-in for Iron's Spellbooks' DamageSources (not the real mod): spell damage posts SpellDamageEvent once, then applies the school resistance.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

public class DamageSources {
    public static boolean applyDamage(Entity target, float baseAmount, DamageSource damageSource) {
        if (target instanceof LivingEntity livingTarget && damageSource instanceof SpellDamageSource spellDamageSource) {
            SpellDamageEvent event = new SpellDamageEvent(livingTarget, baseAmount, spellDamageSource);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return false;
            }
            float adjustedDamage = event.getAmount() * getResist(livingTarget, spellDamageSource.spell.getSchoolType());
            return livingTarget.m_6469_(damageSource, adjustedDamage);
        }
        return target.m_6469_(damageSource, baseAmount);
    }

    /** Resistance multiplier: below 1 when resistant (the real mod soft-caps the attribute first). */
    public static float getResist(LivingEntity entity, SchoolType damageSchool) {
        return 2 - (float) damageSchool.getResistanceFor(entity);
    }
}
