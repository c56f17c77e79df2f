// Stand-in for Iron's Spellbooks' MagicSummon (not the real mod).
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.LivingEntity;

public interface MagicSummon {
    LivingEntity getSummoner();
}
