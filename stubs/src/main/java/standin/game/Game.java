// Stand-in for the game (not Minecraft): the console host that loads the mod, plays one player and prints what it sees.
package standin.game;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.Config;
import standin.boot.Main;

public final class Game {
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<String, LivingEntity> mobs = new HashMap<>();
    private final ServerLevel level = new ServerLevel();
    private ServerPlayer player;
    private LocalPlayer client;
    private CommandSourceStack source;
    private int mouseX = -1;
    private int mouseY = -1;

    private Game(PrintStream out) {
        this.out = out;
    }

    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        Game game = new Game(out);
        game.start();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                game.handle(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
                game.print("[host] error: " + e.getMessage());
            }
        }
    }

    public ServerPlayer player() {
        return player;
    }

    public LivingEntity mob(String name) {
        return mobs.get(name);
    }

    public void print(String line) {
        out.println(line);
    }

    /** Mirrors the server player's equipment to the client player, as the game's sync packets do. */
    public void sync() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            client.m_8061_(slot, player.m_6844_(slot).m_41777_());
        }
    }

    private void start() throws Exception {
        Minecraft.init();
        Mods.INSTALLED.forEach(StandInMods::construct);
        for (String id : Mods.ROOTS.keySet()) {
            load(ModList.get().getModContainerById(id).orElseThrow(), Mods.ROOTS.get(id));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        print("[host] mods: " + ModList.get().getMods().stream().map(m -> m.getModId() + " " + m.getVersion()).collect(Collectors.joining(", ")));
        // Loads every mixin target now, so the applied mixins can be listed.
        for (Config config : Main.CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                Class.forName(target, false, Game.class.getClassLoader());
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/" + config.getName()))).getAsJsonObject();
            for (String side : List.of("mixins", "client", "server")) {
                for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : new JsonArray()) {
                    for (IMixinInfo m : Mixins.getMixinsForClass(json.get("package").getAsString() + "." + name.getAsString())) {
                        print("[host] mixin " + m.getName() + " applied to " + String.join(", ", m.getTargetClasses()).replace('/', '.'));
                    }
                }
            }
        }
        login();
    }

    // As FML does: construct the @Mod class of that id, register the mod's @EventBusSubscriber classes;
    // then the client's overlay registration on its MOD bus.
    private void load(ModContainer container, String root) throws Exception {
        String id = container.getModId();
        FMLJavaModLoadingContext.setActive(container);
        List<Class<?>> subscribers = new ArrayList<>();
        URI uri = URI.create(root);
        Path base = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/") : Path.of(uri);
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.startsWith("Lnet/minecraftforge/fml/common/Mod"))) {
                    Class<?> type = Class.forName(node.name.replace('/', '.'), false, Game.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(id)) {
                        container.setMod(type.getConstructor().newInstance());
                    }
                    subscribers.add(type);
                }
            }
        }
        // Either side's subscribers: the host is client and server at once.
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (s != null && (s.modid().isEmpty() || s.modid().equals(id))) {
                s.bus().bus().get().register(type);
            }
        }
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
        container.getEventBus().post(event);
        overlays.putAll(event.overlays());
        FMLJavaModLoadingContext.setActive(null);
    }

    private void login() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()), "Steve");
        player = new ServerPlayer(level, profile);
        player.chatSink = c -> print("[chat] " + c.getString());
        ClientLevel clientLevel = new ClientLevel();
        client = new LocalPlayer(clientLevel, profile);
        client.chatSink = player.chatSink;
        Minecraft.m_91087_().f_91074_ = client;
        Minecraft.m_91087_().f_91073_ = clientLevel;
        source = new CommandSourceStack(player, c -> print("[feedback] " + c.getString()), c -> print("[error] " + c.getString()));
        try {
            NetworkRegistry.checkVersions();
        } catch (IllegalStateException e) {
            print("[host] connection refused: " + e.getMessage());
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(client));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        print("[host] Steve logged in");
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                print("[error] " + e.getMessage());
            }
            return;
        }
        List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String verb = words.remove(0);
        String[] a = words.toArray(String[]::new);
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        LivingEntity mob = verb.matches("attack|damage") ? Objects.requireNonNull(mobs.get(a[0]), "no mob " + a[0]) : null;
        if (verb.matches("click|scroll|esc")) {
            Objects.requireNonNull(screen, "no screen");
        }
        GuiGraphics g = new GuiGraphics();
        switch (verb) {
            case "" -> { }
            case "spawn" -> {
                mob = new Mob(level, a[0], Float.parseFloat(a[1]));
                mob.m_21051_(Attributes.f_22284_).m_22100_(a.length > 2 ? Double.parseDouble(a[2]) : 0);
                mobs.put(a[0], mob);
                state(mob);
            }
            case "hold" -> {
                player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(lookup(BuiltInRegistries.f_257033_, a[0])));
                sync();
            }
            case "enchant" -> {
                player.m_21205_().m_41663_(lookup(BuiltInRegistries.f_256876_, a[0]), Integer.parseInt(a[1]));
                sync();
            }
            case "effect" -> player.m_7292_(new MobEffectInstance(lookup(BuiltInRegistries.f_256974_, a[0]), 12000, Integer.parseInt(a[1])));
            case "wait" -> {
                int ticks = Integer.parseInt(a[0]);
                player.attackStrengthTicker += ticks;
                level.tick(ticks);
                mc.f_91073_.tick(ticks);
            }
            case "crit" -> player.criticalNext = true;
            case "attack" -> {
                player.m_5706_(mob);
                state(mob);
            }
            case "damage" -> {
                mob.m_6469_(level.m_269111_().of(a[1], player, player), Float.parseFloat(a[2]));
                state(mob);
            }
            case "hud" -> {
                overlays.values().forEach(o -> o.render(new ForgeGui(mc), g, 0, mc.guiWidth, mc.guiHeight));
                dump("[hud]", g, "(nothing drawn)");
            }
            case "screen" -> {
                if (screen != null) {
                    screen.m_88315_(g, mouseX, mouseY, 0);
                }
                dump("[screen]", g, "(none)");
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                int button = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                screen.m_6375_(mouseX, mouseY, button);
                // The release goes to whatever screen is open by then, as in the game.
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_6348_(mouseX, mouseY, button);
                }
            }
            case "scroll" -> screen.m_6050_(mouseX = Integer.parseInt(a[0]), mouseY = Integer.parseInt(a[1]), Double.parseDouble(a[2]));
            case "esc" -> screen.m_7933_(256, 0, 0);
            case "logout" -> {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client));
                mc.m_91152_(null);
                mc.f_91074_ = null;
                mc.f_91073_ = null;
                print("[host] Steve logged out");
            }
            case "login" -> login();
            default -> {
                if (!IntegrationVerbs.handle(verb, words, this)) {
                    print("[host] unknown verb");
                }
            }
        }
    }

    private static <T> T lookup(Registry<T> registry, String id) {
        return Objects.requireNonNull(registry.m_7745_(new ResourceLocation(id)), () -> "unknown id " + id);
    }

    private void state(LivingEntity mob) {
        print("[host] " + mob.m_7755_().getString() + " health " + num(mob.m_21223_()) + "/" + num(mob.m_21233_()));
    }

    private static String num(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void dump(String prefix, GuiGraphics g, String empty) {
        String text = g.dump();
        for (String line : text.isBlank() ? new String[] {empty} : text.split("\n")) {
            print(prefix + " " + line);
        }
    }
}
