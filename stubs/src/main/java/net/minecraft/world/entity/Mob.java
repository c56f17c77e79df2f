// Minecraft stand-in (not the real game).
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    public Mob(net.minecraft.world.level.Level level, String name, float maxHealth) { super(level, name, maxHealth); }
}
