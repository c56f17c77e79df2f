// Minecraft stand-in (not the real game).
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min, max;
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) { super(descriptionId, defaultValue); this.min = min; this.max = max; }
    public double sanitize(double v) { return Double.isNaN(v) ? min : net.minecraft.util.Mth.m_14008_(v, min, max); }
}
