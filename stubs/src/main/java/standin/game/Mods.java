// Stand-in for FML's mod discovery (not the real loader): fills ModList and LoadingModList before any mixin applies.
package standin.game;

import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.regex.*;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.loading.*;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class Mods {
    private static final String TOML = "META-INF/mods.toml";
    // id → root (jar or directory) of each mods.toml.
    static final Map<String, String> ROOTS = new LinkedHashMap<>();
    static final List<String> INSTALLED = new ArrayList<>();

    public static void install(String[] args) throws IOException {
        Map<String, ModInfo> mods = new LinkedHashMap<>();
        mods.put("minecraft", new ModInfo("minecraft", "Minecraft", "1.20.1"));
        mods.put("forge", new ModInfo("forge", "Forge", "47.3.0"));
        // Each mods.toml gives one mod, taken from its first [[mods]] table, reading only quoted
        // string keys and with no ${} substitution. FML parses the whole TOML and takes every
        // [[mods]] entry.
        for (URL url : Collections.list(Mods.class.getClassLoader().getResources(TOML))) {
            Map<String, String> keys = new HashMap<>();
            try (InputStream in = url.openStream()) {
                String text = new String(in.readAllBytes(), "UTF-8");
                // Only the [[mods]] table.
                Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(text.substring(text.indexOf("[[mods]]") + 8).split("\n\\s*\\[")[0]);
                while (m.find()) keys.put(m.group(1), m.group(2));
            }
            String id = keys.get("modId"), root = url.toString();
            mods.put(id, new ModInfo(id, keys.getOrDefault("displayName", id), keys.get("version")));
            ROOTS.put(id, root.substring(0, root.length() - TOML.length()));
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
