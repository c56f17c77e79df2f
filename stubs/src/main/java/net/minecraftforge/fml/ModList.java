// Forge stand-in (not the real library).
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.BiConsumer;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = List.copyOf(mods); }
    public static ModList get() { return instance; }
    public static ModList of(List<ModContainer> mods) { return instance = new ModList(mods); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }
    public List<IModInfo> getMods() { return mods.stream().map(ModContainer::getModInfo).toList(); }
    public void forEachModContainer(BiConsumer<String, ModContainer> action) { mods.forEach(mod -> action.accept(mod.getModId(), mod)); }
}
