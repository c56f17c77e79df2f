// Stand-in for Iron's Spellbooks' spell and school registries (not the real mod): two spells of two schools; each school has a resistance attribute (default 1).
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = Map.of(
            "irons_spellbooks:firebolt", new AbstractSpell(id("firebolt"), school("fire")),
            "irons_spellbooks:icicle", new AbstractSpell(id("icicle"), school("ice")));

    public static AbstractSpell getSpell(String spellId) {
        return SPELLS.get(spellId);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("irons_spellbooks", path);
    }

    private static SchoolType school(String name) {
        return new SchoolType(Component.m_237115_("school.irons_spellbooks." + name),
                Registry.m_122965_(BuiltInRegistries.f_256951_, id(name + "_magic_resist"),
                        new RangedAttribute("attribute.irons_spellbooks." + name + "_magic_resist", 1.0, -100.0, 100.0)),
                ResourceKey.m_135785_(Registries.f_268580_, id(name + "_magic")));
    }
}
