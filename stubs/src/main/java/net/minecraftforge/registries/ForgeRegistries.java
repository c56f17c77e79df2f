// Forge stand-in (not the real library).
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class ForgeRegistries {
    public static final IForgeRegistry<Attribute> ATTRIBUTES = BuiltInRegistries.f_256951_::m_7745_;
}
