// Stand-in for ModLauncher's transforming class loader (not the real launcher): defines game classes through Mixin.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class GameClassLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "com.u1x.",
            "top.theillusivec4.", "dev.shadowsoffire.", "io.redspace.", "standin.game."};
    static volatile GameClassLoader current;
    // Off while the host fills the FML mod lists: the mixin plugin reads them on the first transform.
    volatile boolean transform;

    GameClassLoader() { super("game", MixinHost.APP); }

    static byte[] bytes(String name) throws ClassNotFoundException {
        InputStream in = MixinHost.APP.getResourceAsStream(name.replace('.', '/') + ".class");
        if (in == null) throw new ClassNotFoundException(name);
        try (in) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (Arrays.stream(GAME).noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type != null) return type;
            byte[] bytes = bytes(name);
            if (transform) bytes = MixinHost.transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
