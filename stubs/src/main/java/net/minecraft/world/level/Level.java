// Minecraft stand-in (not the real game).
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSources;

public class Level {
    public final boolean f_46443_;
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    public Level(boolean clientSide) { f_46443_ = clientSide; }
    public long m_46467_() { return gameTime; }
    public void tick(int ticks) { gameTime += ticks; }
    public DamageSources m_269111_() { return damageSources; }
}
