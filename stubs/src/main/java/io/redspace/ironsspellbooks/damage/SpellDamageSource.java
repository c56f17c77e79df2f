// Stand-in for Iron's Spellbooks' SpellDamageSource (not the real mod): damage of the spell school's type.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    final AbstractSpell spell;

    protected SpellDamageSource(Entity direct, Entity causing, AbstractSpell spell) {
        super(direct.m_9236_().m_269111_().of(spell.getSchoolType().getDamageType().m_135782_().toString(), direct, causing).m_269150_(), direct, causing);
        this.spell = spell;
    }

    public static SpellDamageSource source(Entity entity, AbstractSpell spell) { return new SpellDamageSource(entity, entity, spell); }
    public AbstractSpell spell() { return spell; }
}
