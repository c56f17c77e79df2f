// Minecraft stand-in (not the real game).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    public Attribute(String descriptionId, double defaultValue) { this.defaultValue = defaultValue; }
    public double m_22082_() { return defaultValue; }
    public double sanitize(double v) { return v; }
}
