// Minecraft stand-in (not the real game).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private final String name;
    protected UUID uuid = UUID.randomUUID();
    public Entity(Level level, String name) { this.level = level; this.name = name; }
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    /**
     * Plain name only; the game adds team formatting and hover details.
     */
    public Component m_5446_() { return m_7755_(); }
    public Component m_7755_() { return Component.m_237113_(name); }
    public Level m_9236_() { return level; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
}
