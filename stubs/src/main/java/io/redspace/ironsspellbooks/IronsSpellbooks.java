// Stand-in for the Iron's Spellbooks mod (not the real mod): registers its schools' resistance attributes and its spells.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import net.minecraftforge.fml.common.Mod;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks() {
        SpellRegistry.getSpell("irons_spellbooks:firebolt");
    }
}
