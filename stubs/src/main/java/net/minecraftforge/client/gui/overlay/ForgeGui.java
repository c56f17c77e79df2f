// Forge stand-in (not the real library).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    public ForgeGui(Minecraft minecraft) {}
}
