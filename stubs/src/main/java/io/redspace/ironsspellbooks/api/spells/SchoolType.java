// Stand-in for Iron's Spellbooks' SchoolType (not the real mod): a school of magic, its damage type and resistance attribute.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class SchoolType {
    private final Component displayName;
    private final Attribute resistanceAttribute;
    private final ResourceKey<DamageType> damageType;

    public SchoolType(Component displayName, Attribute resistanceAttribute, ResourceKey<DamageType> damageType) {
        this.displayName = displayName;
        this.resistanceAttribute = resistanceAttribute;
        this.damageType = damageType;
    }

    public double getResistanceFor(LivingEntity livingEntity) {
        AttributeInstance instance = livingEntity.m_21051_(resistanceAttribute);
        return instance == null ? 1.0 : instance.m_22135_();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ResourceKey<DamageType> getDamageType() {
        return damageType;
    }
}
