// Stand-in for FML's mod discovery (not the real loader): fills ModList and LoadingModList before any mixin applies.
package standin.game;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class Mods {
    private static final String TOML = "META-INF/mods.toml";
    /** Mods found through a mods.toml: id → the jar or directory holding it. */
    static final Map<String, String> ROOTS = new LinkedHashMap<>();
    /** Ids given with --mod. */
    static final List<String> INSTALLED = new ArrayList<>();

    private Mods() {
    }

    public static void install(String[] args) throws IOException {
        Map<String, ModInfo> mods = new LinkedHashMap<>();
        mods.put("minecraft", new ModInfo("minecraft", "Minecraft", "1.20.1"));
        mods.put("forge", new ModInfo("forge", "Forge", "47.3.0"));
        for (URL url : Collections.list(Mods.class.getClassLoader().getResources(TOML))) {
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the [[mods]] table: the dependency tables name other mod ids.
            String table = text.substring(text.indexOf("[[mods]]") + 8).split("\n\\s*\\[")[0];
            Map<String, String> keys = new LinkedHashMap<>();
            Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(table);
            while (m.find()) {
                keys.put(m.group(1), m.group(2));
            }
            String id = keys.get("modId");
            mods.put(id, new ModInfo(id, keys.getOrDefault("displayName", id), keys.get("version")));
            String location = url.toString();
            ROOTS.put(id, location.substring(0, location.length() - TOML.length()));
        }
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--mod")) {
                String[] mod = args[++i].split("=", 2);
                mods.put(mod[0], new ModInfo(mod[0], mod[0], mod[1]));
                INSTALLED.add(mod[0]);
            }
        }
        FMLLoader.setLoadingModList(new LoadingModList(new ArrayList<>(mods.values())));
        ModList.of(mods.values().stream().map(info -> new ModContainer(info, null)).toList());
    }
}
