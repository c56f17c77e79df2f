// Stand-in for attributeslib's ALObjects (not the real mod): its attributes as plain fields, registered under attributeslib:<name>.
package dev.shadowsoffire.attributeslib.api;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class ALObjects {
    public static class Attributes {
        // Crit chance defaults to 0, not the real 5%, so a stand-in run has no random crits unless asked for.
        public static final Attribute CRIT_CHANCE = register("crit_chance", 0.0, 0.0, 10.0);
        public static final Attribute CRIT_DAMAGE = register("crit_damage", 1.5, 1.0, 100.0);
        public static final Attribute CURRENT_HP_DAMAGE = register("current_hp_damage", 0.0, 0.0, 1.0);
        public static final Attribute FIRE_DAMAGE = register("fire_damage", 0.0, 0.0, 1000.0);
        public static final Attribute COLD_DAMAGE = register("cold_damage", 0.0, 0.0, 1000.0);
        public static final List<Attribute> ALL = List.of(CRIT_CHANCE, CRIT_DAMAGE, CURRENT_HP_DAMAGE, FIRE_DAMAGE, COLD_DAMAGE);

        public static void bootstrap() {
        }

        private static Attribute register(String name, double value, double min, double max) {
            return Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("attributeslib", name),
                    new RangedAttribute("attributeslib:" + name, value, min, max));
        }
    }
}
