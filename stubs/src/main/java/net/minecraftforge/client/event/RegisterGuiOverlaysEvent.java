// Stand-in for Forge's RegisterGuiOverlaysEvent (not the real library).
package net.minecraftforge.client.event;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        String namespace = context == null ? "minecraft" : context.getContainer().getModId();
        overlays.put(ResourceLocation.fromNamespaceAndPath(namespace, id), overlay);
    }

    public Map<ResourceLocation, IGuiOverlay> overlays() { return overlays; }
}
