// Stand-in for Forge's FMLJavaModLoadingContext (not the real library).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;

public class FMLJavaModLoadingContext {
    private static ModContainer active;
    private final ModContainer container;

    private FMLJavaModLoadingContext(ModContainer container) { this.container = container; }
    public static FMLJavaModLoadingContext get() { return active == null ? null : new FMLJavaModLoadingContext(active); }
    public static void setActive(ModContainer container) { active = container; }
    public ModContainer getContainer() { return container; }
    public IEventBus getModEventBus() { return container.getEventBus(); }
}
