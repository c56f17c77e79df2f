// Minecraft stand-in (not the real game): attack shaped as 1.20.1 with Forge.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inv = new Inventory();
    public int attackStrengthTicker = 100; // logged in long enough ago to be charged
    public boolean criticalNext; // the host's stand-in for falling onto the target
    public Consumer<Component> chatSink = m -> {};
    public Player(Level level, GameProfile profile) {
        super(level, profile.getName(), 20);
        this.profile = profile;
        uuid = profile.getId();
        addAttribute(Attributes.f_22281_).m_22100_(1);
        addAttribute(Attributes.f_22283_);
    }
    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inv; }
    private List<ItemStack> slots(EquipmentSlot s) { return s == EquipmentSlot.MAINHAND ? inv.f_35974_ : s == EquipmentSlot.OFFHAND ? inv.f_35976_ : inv.f_35975_; }
    private int index(EquipmentSlot s) { return s == EquipmentSlot.MAINHAND ? inv.f_35977_ : s == EquipmentSlot.OFFHAND ? 0 : s.ordinal() - 2; }
    public ItemStack m_6844_(EquipmentSlot s) { return slots(s).get(index(s)); }
    protected void setSlot(EquipmentSlot s, ItemStack stack) { slots(s).set(index(s), stack); }
    public float m_36403_(float partialTick) { return Mth.m_14036_((attackStrengthTicker + partialTick) / (float) (1 / m_21133_(Attributes.f_22283_) * 20), 0, 1); }
    public void m_36334_() { attackStrengthTicker = 0; }
    /**
     * Every message goes to chatSink whatever actionBar says; the game's base player discards it.
     */
    public void m_5661_(Component message, boolean actionBar) { chatSink.accept(message); }
    /**
     * Unlike the game, no attackable check, sweep, knockback, fire aspect, durability loss or
     * exhaustion happens; the attack ends with the hurt call.
     */
    public void m_5706_(Entity target) {
        if (!ForgeHooks.onPlayerAttackTarget(this, target)) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        float bonus = EnchantmentHelper.m_44833_(m_21205_(), target instanceof LivingEntity l ? l.m_6336_() : MobType.f_21640_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        bonus *= strength;
        m_36334_();
        boolean critical = criticalNext && strength > 0.9F && target instanceof LivingEntity;
        criticalNext = false;
        if (damage > 0 || bonus > 0) {
            var hit = ForgeHooks.getCriticalHit(this, target, critical, critical ? 1.5F : 1);
            if (hit != null) damage *= hit.getDamageModifier();
            target.m_6469_(m_9236_().m_269111_().m_269075_(this), damage + bonus);
        }
    }
}
