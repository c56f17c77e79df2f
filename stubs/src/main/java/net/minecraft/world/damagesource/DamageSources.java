// Minecraft stand-in (not the real game): of(...) builds a source of any type id.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player p) { return of("player_attack", p, p); }
    public DamageSource of(String typeId, Entity direct, Entity causing) {
        ResourceLocation id = new ResourceLocation(typeId);
        return new DamageSource(new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(id.m_135815_())), direct, causing);
    }
}
