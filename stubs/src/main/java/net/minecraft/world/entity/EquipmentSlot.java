// Minecraft stand-in (not the real game).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
    public String m_20751_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
