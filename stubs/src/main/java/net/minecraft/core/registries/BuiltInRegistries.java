// Minecraft stand-in (not the real game).
package net.minecraft.core.registries;

import java.util.Objects;
import net.minecraft.core.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;

public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new MappedRegistry<>();
    public static final Registry<Enchantment> f_256876_ = new MappedRegistry<>();
    public static final Registry<MobEffect> f_256974_ = new MappedRegistry<>();
    public static final Registry<Attribute> f_256951_ = new MappedRegistry<>();
    private static boolean booted;
    // The game's Bootstrap, at the first lookup (from this class's initialiser it would be cyclic).
    public static void bootstrap() {
        if (!booted) {
            booted = true;
            Objects.hash(Attributes.f_22281_, MobEffects.f_19600_, Enchantments.f_44977_, Items.f_41852_);
        }
    }
}
