// Forge stand-in (not the real library).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;

public class FMLJavaModLoadingContext {
    /**
     * Static across threads; Forge keeps the active mod per thread.
     */
    private static ModContainer active;

    public static FMLJavaModLoadingContext get() { return new FMLJavaModLoadingContext(); }
    public static void setActive(ModContainer container) { active = container; }
    public ModContainer getContainer() { return active; }
    public IEventBus getModEventBus() { return active.getEventBus(); }
}
