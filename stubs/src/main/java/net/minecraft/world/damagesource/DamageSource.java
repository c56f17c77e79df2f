// Minecraft stand-in (not the real game).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct, causing;
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    public Holder<DamageType> m_269150_() { return type; }
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    public String m_19385_() { return type.m_203334_().msgId(); }
}
