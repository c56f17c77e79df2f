// Minecraft stand-in (not the real game): the stand-in world's effects.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19600_ = register("strength", new MobEffect().m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3, Operation.ADDITION));
    public static final MobEffect f_19606_ = register("resistance", new MobEffect());
    public static final MobEffect f_19613_ = register("weakness", new MobEffect().m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4, Operation.ADDITION));
    private static MobEffect register(String id, MobEffect e) { return Registry.m_122961_(BuiltInRegistries.f_256974_, id, e); }
}
