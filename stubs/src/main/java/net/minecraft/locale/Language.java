// Minecraft stand-in (not the real game): en_us.json of minecraft, forge and every listed mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.*;
import java.net.URL;
import java.util.*;
import net.minecraftforge.fml.ModList;

public class Language {
    private static final Language INSTANCE = new Language();
    private Set<String> loaded = Set.of();
    private Map<String, String> table = Map.of();
    public static Language m_128107_() { return INSTANCE; }
    public synchronized String m_6834_(String key) {
        Set<String> spaces = new LinkedHashSet<>(List.of("minecraft", "forge"));
        if (ModList.get() != null) ModList.get().getMods().forEach(m -> spaces.add(m.getModId()));
        // Strings load on the first lookup and whenever the mod set changes, where the game loads
        // them on resource reload.
        if (!spaces.equals(loaded)) {
            Map<String, String> t = new HashMap<>();
            try {
                for (String ns : spaces) {
                    for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                        try (Reader r = new InputStreamReader(url.openStream(), "UTF-8")) {
                            JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> t.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            table = t;
            loaded = spaces;
        }
        return table.getOrDefault(key, key);
    }
}
