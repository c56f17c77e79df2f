// Stand-in for Iron's Spellbooks' SchoolType (not the real mod): a school of magic.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.*;

public class SchoolType {
    private final String name;
    private final Component displayName;
    private final Attribute resistance;

    // Registers irons_spellbooks:<name>_magic_resist (default 1).
    public SchoolType(String name) {
        this.name = name;
        displayName = Component.m_237115_("school.irons_spellbooks." + name);
        resistance = Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("irons_spellbooks", name + "_magic_resist"),
                new RangedAttribute("attribute.irons_spellbooks." + name + "_magic_resist", 1.0, -100.0, 100.0));
    }

    public double getResistanceFor(LivingEntity entity) {
        AttributeInstance instance = entity.m_21051_(resistance);
        return instance == null ? 1.0 : instance.m_22135_();
    }

    public Component getDisplayName() { return displayName; }
    public ResourceKey<DamageType> getDamageType() { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("irons_spellbooks", name + "_magic")); }
}
