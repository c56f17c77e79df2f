// Stand-in for Iron's Spellbooks' SpellDamageEvent (not the real mod): posted before spell damage; cancelable.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class SpellDamageEvent extends LivingEvent {
    private float amount;
    private final SpellDamageSource spellDamageSource;

    public SpellDamageEvent(LivingEntity entity, float amount, SpellDamageSource spellDamageSource) {
        super(entity);
        this.amount = amount;
        this.spellDamageSource = spellDamageSource;
    }

    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public SpellDamageSource getSpellDamageSource() { return spellDamageSource; }
}
