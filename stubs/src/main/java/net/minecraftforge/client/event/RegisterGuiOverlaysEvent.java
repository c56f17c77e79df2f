// Forge stand-in (not the real library).
package net.minecraftforge.client.event;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // A repeated id silently replaces the earlier overlay; Forge rejects duplicates.
        overlays.put(ResourceLocation.fromNamespaceAndPath(FMLJavaModLoadingContext.get().getContainer().getModId(), id), overlay);
    }

    public Map<ResourceLocation, IGuiOverlay> overlays() { return overlays; }
}
