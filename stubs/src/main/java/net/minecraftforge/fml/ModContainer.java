// Forge stand-in (not the real library).
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final ModInfo info;
    private final IEventBus eventBus = new EventBus();
    private Object mod;

    public ModContainer(ModInfo info, Object mod) { this.info = info; this.mod = mod; }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }
    public Object getMod() { return mod; }
    public void setMod(Object mod) { this.mod = mod; }
    public IEventBus getEventBus() { return eventBus; }
}
