// Stand-in for Iron's Spellbooks' AbstractSpell (not the real mod): a spell.
package io.redspace.ironsspellbooks.api.spells;

public record AbstractSpell(String name, SchoolType school) {
    public String getSpellId() { return "irons_spellbooks:" + name; }
    public String getComponentId() { return "spell.irons_spellbooks." + name; }
    public SchoolType getSchoolType() { return school; }
}
