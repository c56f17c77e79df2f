// Stand-in for the launcher's entry point (not ModLauncher/FML): boots Mixin, then runs the console host.
package standin.boot;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.util.*;
import java.util.jar.Manifest;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

public final class Main {
    // Mixin drops the configs from its own list once selected.
    public static final List<Config> CONFIGS = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static synchronized void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        if (MixinHost.transformer == null) boot();
        // A fresh loader per session gives fresh game state. Mixin boots once per JVM, so the
        // plugin's choices (and the state it records) stay those of the first session.
        GameClassLoader loader = new GameClassLoader();
        GameClassLoader.current = loader;
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("standin.game.Mods", true, loader).getMethod("install", String[].class).invoke(null, (Object) args);
            loader.transform = true;
            Class.forName("standin.game.Game", true, loader)
                    .getMethod("run", String[].class, BufferedReader.class, PrintStream.class).invoke(null, args, in, out);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            Thread.currentThread().setContextClassLoader(MixinHost.APP);
            out.flush();
        }
    }

    public static ClassLoader gameLoader() { return GameClassLoader.current; }

    private static void boot() throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // As Forge 1.20.1 does: each jar's manifest names its mixin configs.
        for (URL url : Collections.list(MixinHost.APP.getResources("META-INF/MANIFEST.MF"))) {
            String configs = new Manifest(url.openStream()).getMainAttributes().getValue("MixinConfigs");
            for (String config : configs == null ? new String[0] : configs.split(",")) {
                Mixins.addConfiguration(config.trim());
            }
        }
        CONFIGS.addAll(Mixins.getConfigs());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }
}
