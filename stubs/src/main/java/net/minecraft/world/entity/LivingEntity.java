// Minecraft stand-in (not the real game): hurt pipeline shaped as 1.20.1 with Forge.
package net.minecraft.world.entity;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health, absorption;
    public LivingEntity(Level level, String name, float maxHealth) {
        super(level, name);
        addAttribute(Attributes.f_22276_).m_22100_(health = maxHealth);
        addAttribute(Attributes.f_22284_);
        addAttribute(Attributes.f_22285_);
    }
    public AttributeInstance addAttribute(Attribute a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) { return attributes.get(a).m_22135_(); }
    private void modify(Attribute a, Consumer<AttributeInstance> change) { if (attributes.containsKey(a)) change.accept(attributes.get(a)); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Mth.m_14036_(h, 0, m_21233_()); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_7911_(float a) { absorption = Math.max(a, 0); }
    public MobType m_6336_() { return MobType.f_21640_; }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    protected void setSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    // The game diffs equipment each tick; the stand-in swaps the slot's modifiers at once.
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        m_6844_(slot).m_41638_(slot).forEach((a, m) -> modify(a, i -> i.m_22120_(m.m_22209_())));
        setSlot(slot, stack);
        stack.m_41638_(slot).forEach((a, m) -> modify(a, i -> i.m_22118_(m)));
    }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    /**
     * Any later instance replaces the stored one and true is returned; the game keeps a stronger
     * one.
     */
    public boolean m_7292_(MobEffectInstance e) {
        int amp = e.m_19564_();
        e.m_19544_().m_19485_().forEach((a, m) -> modify(a, i -> i.m_22118_(
                new AttributeModifier(m.m_22209_(), e.m_19544_().m_19481_() + " " + amp, m.m_22218_() * (amp + 1), m.m_22217_()))));
        effects.put(e.m_19544_(), e);
        return true;
    }
    /**
     * No invulnerability window here; the game ignores repeat hits for ten ticks after damage,
     * except any excess.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!ForgeHooks.onLivingAttack(this, source, amount)) return false;
        if (m_9236_().f_46443_ || health <= 0) return false;
        m_6475_(source, amount);
        return true;
    }
    protected void m_6475_(DamageSource source, float amount) {
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float damage = Math.max(amount - absorption, 0);
        m_7911_(absorption - (amount - damage));
        damage = ForgeHooks.onLivingDamage(this, source, damage);
        if (damage != 0) {
            m_21153_(health - damage);
            m_7911_(absorption - damage);
        }
    }
    /**
     * Armor applies to every source here; the game skips bypass-armor sources and wears armor
     * down.
     */
    protected float m_21161_(DamageSource source, float amount) { // CombatRules.getDamageAfterAbsorb
        float armor = (int) Math.floor(m_21133_(Attributes.f_22284_)), f = 2 + (float) m_21133_(Attributes.f_22285_) / 4;
        return amount * (1 - Mth.m_14036_(armor - amount / f, armor * 0.2F, 20) / 25);
    }
    /**
     * The game also honours bypass tags and protection enchantments here.
     */
    protected float m_6515_(DamageSource source, float amount) {
        MobEffectInstance r = effects.get(MobEffects.f_19606_);
        if (r != null) amount = Math.max(amount * (25 - (r.m_19564_() + 1) * 5) / 25F, 0);
        return amount <= 0 ? 0 : amount;
    }
}
