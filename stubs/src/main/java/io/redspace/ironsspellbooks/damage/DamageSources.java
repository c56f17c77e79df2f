// Stand-in for Iron's Spellbooks' DamageSources (not the real mod): spell damage, shaped as the mod's plugin checks.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraftforge.common.MinecraftForge;

public class DamageSources {
    public static boolean applyDamage(Entity target, float baseAmount, DamageSource damageSource) {
        if (target instanceof LivingEntity living && damageSource instanceof SpellDamageSource spellSource) {
            SpellDamageEvent event = new SpellDamageEvent(living, baseAmount, spellSource);
            if (MinecraftForge.EVENT_BUS.post(event)) return false;
            return living.m_6469_(damageSource, event.getAmount() * getResist(living, spellSource.spell.getSchoolType()));
        }
        return target.m_6469_(damageSource, baseAmount);
    }

    // The real mod soft-caps the attribute first.
    public static float getResist(LivingEntity entity, SchoolType damageSchool) {
        return 2 - (float) damageSchool.getResistanceFor(entity);
    }
}
