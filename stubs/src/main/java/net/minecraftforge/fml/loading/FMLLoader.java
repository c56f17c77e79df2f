// Forge stand-in (not the real library).
package net.minecraftforge.fml.loading;

public class FMLLoader {
    private static LoadingModList loadingModList;

    public static LoadingModList getLoadingModList() { return loadingModList; }
    public static void setLoadingModList(LoadingModList list) { loadingModList = list; }
}
