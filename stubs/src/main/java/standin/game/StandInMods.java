// Stand-in for FML constructing the integrated mods (not the real loader): the stand-in mod classes by mod id.
package standin.game;

import dev.shadowsoffire.apotheosis.Apotheosis;
import dev.shadowsoffire.attributeslib.AttributesLib;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraftforge.fml.ModList;
import top.theillusivec4.curios.Curios;

public final class StandInMods {
    private StandInMods() {
    }

    public static void construct(String modId) {
        Object mod = switch (modId) {
            case "curios" -> new Curios();
            case "apotheosis" -> new Apotheosis();
            case "attributeslib" -> new AttributesLib();
            case "irons_spellbooks" -> new IronsSpellbooks();
            default -> null;
        };
        if (mod != null) {
            ModList.get().getModContainerById(modId).ifPresent(container -> container.setMod(mod));
        }
    }
}
