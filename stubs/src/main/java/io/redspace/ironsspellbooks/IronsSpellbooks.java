// Stand-in for the Iron's Spellbooks mod (not the real mod): two spells of two schools (as its SpellRegistry).
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.spells.*;
import java.util.Map;
import net.minecraftforge.fml.common.Mod;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public static final Map<String, AbstractSpell> SPELLS = Map.of(
            "irons_spellbooks:firebolt", new AbstractSpell("firebolt", new SchoolType("fire")),
            "irons_spellbooks:icicle", new AbstractSpell("icicle", new SchoolType("ice")));
}
