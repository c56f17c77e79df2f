// Stand-in for Iron's Spellbooks' AbstractSpell (not the real mod): a spell's id, name key and school.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public class AbstractSpell {
    private final ResourceLocation resource;
    private final SchoolType school;

    public AbstractSpell(ResourceLocation resource, SchoolType school) {
        this.resource = resource;
        this.school = school;
    }

    public final String getSpellId() {
        return resource.toString();
    }

    public String getComponentId() {
        return "spell." + resource.m_135827_() + "." + resource.m_135815_();
    }

    public SchoolType getSchoolType() {
        return school;
    }
}
