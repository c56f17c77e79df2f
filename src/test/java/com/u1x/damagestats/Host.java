package com.u1x.damagestats;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.boot.Main;

/** Runs one session of the stand-in game in this JVM (the mod loaded, its mixins applied) and returns what it printed. */
public final class Host {
    private Host() {
    }

    /** A line "register CLASS" puts that class's @SubscribeEvent listeners on the session's FORGE bus at that point. */
    public static String run(String args, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush with UTF-8 so the arrows and bullets in the output compare exactly.
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        // Blank args become no arguments; otherwise the string is split on runs of whitespace.
        Main.run(args.isBlank() ? new String[0] : args.trim().split("\\s+"),
                new BufferedReader(new StringReader(String.join("\n", lines) + "\nquit\n")) {
                    @Override
                    public String readLine() throws IOException {
                        String line = super.readLine();
                        if (line == null || !line.startsWith("register ")) return line;
                        try {
                            // Looked up through the game loader, because the bus class the test
                            // itself sees is a different copy.
                            Object bus = Class.forName("net.minecraftforge.common.MinecraftForge", true, Main.gameLoader())
                                    .getField("EVENT_BUS").get(null);
                            bus.getClass().getMethod("register", Object.class)
                                    .invoke(bus, Class.forName(line.substring(9), true, Main.gameLoader()));
                        } catch (ReflectiveOperationException e) {
                            throw new IOException(e);
                        }
                        // The session reads an empty line in place of the register command.
                        return "";
                    }
                }, out);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Calls a static method of a game class as the last session loaded it (test classes see other copies). */
    public static Object call(String className, String method, Object... args) throws Exception {
        Class<?> type = Class.forName(className, true, Main.gameLoader());
        // Only declared methods are searched, and the first with this name and argument count
        // wins; argument types are not checked.
        for (Method candidate : type.getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                candidate.setAccessible(true);
                return candidate.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "#" + method + Arrays.toString(args));
    }
}
