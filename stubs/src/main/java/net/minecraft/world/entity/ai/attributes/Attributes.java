// Minecraft stand-in (not the real game).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20, 1, 1024);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2, 0, 2048);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4, 0, 1024);
    public static final Attribute f_22284_ = register("generic.armor", 0, 0, 30);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0, 0, 20);
    private static Attribute register(String id, double def, double min, double max) {
        return Registry.m_122961_(BuiltInRegistries.f_256951_, id, new RangedAttribute("attribute.name." + id, def, min, max));
    }
}
