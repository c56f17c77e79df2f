// Stand-in for the game (not Minecraft): the console host; loads the mod, plays one player, prints what it sees.
package standin.game;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.shadowsoffire.apotheosis.Apotheosis;
import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemItem;
import dev.shadowsoffire.attributeslib.AttributesLib;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.damage.*;
import java.io.*;
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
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
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixins;
import standin.boot.Main;
import top.theillusivec4.curios.Curios;

public final class Game {
    private PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<String, LivingEntity> mobs = new HashMap<>();
    private final ServerLevel level = new ServerLevel();
    private ServerPlayer player;
    private LocalPlayer client;
    private CommandSourceStack source;
    private int mouseX = -1, mouseY = -1;

    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        Game game = new Game();
        game.out = out;
        game.start();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                game.handle(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
                game.host("error: " + e.getMessage());
            }
        }
    }

    private void host(String line) { out.println("[host] " + line); }

    /**
     * Mods are only constructed, given their event-bus subscribers and asked for GUI overlays,
     * while FML also runs registry, common-setup and client-setup events before play, and none of
     * those is posted here.
     */
    private void start() throws Exception {
        Minecraft.init();
        for (String id : Mods.INSTALLED) {
            Object mod = switch (id) {
                case "curios" -> new Curios();
                case "apotheosis" -> new Apotheosis();
                case "attributeslib" -> new AttributesLib();
                case "irons_spellbooks" -> new IronsSpellbooks();
                default -> null;
            };
            if (mod != null) ModList.get().getModContainerById(id).ifPresent(container -> container.setMod(mod));
        }
        for (String id : Mods.ROOTS.keySet()) load(ModList.get().getModContainerById(id).orElseThrow(), Mods.ROOTS.get(id));
        // RegisterCommandsEvent is posted once, at start, whereas Forge posts it each time a
        // server builds its command tree, such as on start and on reload.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        host("mods: " + ModList.get().getMods().stream().map(m -> m.getModId() + " " + m.getVersion()).collect(Collectors.joining(", ")));
        // Loads the mixin targets, to list the applied mixins.
        for (var config : Main.CONFIGS) {
            for (String target : config.getConfig().getTargets()) Class.forName(target, false, Game.class.getClassLoader());
            var json = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/" + config.getName()))).getAsJsonObject();
            for (String side : List.of("mixins", "client", "server")) {
                for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : new JsonArray()) {
                    for (var m : Mixins.getMixinsForClass(json.get("package").getAsString() + "." + name.getAsString())) {
                        host("mixin " + m.getName() + " applied to " + String.join(", ", m.getTargetClasses()).replace('/', '.'));
                    }
                }
            }
        }
        login();
    }

    // As FML does; @EventBusSubscriber classes of either side (the host is both).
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
                    if (mod != null && mod.value().equals(id)) container.setMod(type.getConstructor().newInstance());
                    subscribers.add(type);
                }
            }
        }
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (s != null && (s.modid().isEmpty() || s.modid().equals(id))) s.bus().bus().get().register(type);
        }
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
        container.getEventBus().post(event);
        overlays.putAll(event.overlays());
        FMLJavaModLoadingContext.setActive(null);
    }

    private void login() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()), "Steve");
        player = new ServerPlayer(level, profile);
        player.chatSink = c -> out.println("[chat] " + c.getString());
        ClientLevel clientLevel = new ClientLevel();
        client = new LocalPlayer(clientLevel, profile);
        client.chatSink = player.chatSink;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = client;
        mc.f_91073_ = clientLevel;
        source = new CommandSourceStack(player, c -> out.println("[feedback] " + c.getString()), c -> out.println("[error] " + c.getString()));
        try {
            NetworkRegistry.checkVersions();
        } catch (IllegalStateException e) {
            host("connection refused: " + e.getMessage());
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(client));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        host("Steve logged in");
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                out.println("[error] " + e.getMessage());
            }
            return;
        }
        String[] words = line.split("\\s+"), a = Arrays.copyOfRange(words, 1, words.length);
        String verb = words[0];
        Minecraft mc = Minecraft.m_91087_();
        var screen = mc.f_91080_;
        LivingEntity mob = verb.matches("attack|damage") ? Objects.requireNonNull(mobs.get(a[0]), "no mob " + a[0]) : null;
        if (verb.matches("click|scroll|esc")) Objects.requireNonNull(screen, "no screen");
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
            // This forces the next attack to be a critical hit. The game grants one only from the
            // player's state, such as falling and not on the ground with a nearly full attack
            // strength.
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
                // Only the overlays that mods registered are drawn, in registration order, with a
                // partial tick of 0. The game also draws its own vanilla layers around them each
                // frame.
                overlays.values().forEach(o -> o.render(new ForgeGui(mc), g, 0, mc.guiWidth, mc.guiHeight));
                dump("[hud]", g, "(nothing drawn)");
            }
            case "screen" -> {
                if (screen != null) screen.m_88315_(g, mouseX, mouseY, 0);
                dump("[screen]", g, "(none)");
            }
            case "click" -> {
                // A click is a press and an immediate release at one point, with no move or drag
                // calls between them. The game's mouse handler sends these as the cursor moves.
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                int button = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                screen.m_6375_(mouseX, mouseY, button);
                // The release goes to the screen open by then.
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(mouseX, mouseY, button);
            }
            case "scroll" -> screen.m_6050_(mouseX = Integer.parseInt(a[0]), mouseY = Integer.parseInt(a[1]), Double.parseDouble(a[2]));
            case "esc" -> screen.m_7933_(256, 0, 0);
            case "logout" -> {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client));
                mc.m_91152_(null);
                mc.f_91074_ = null;
                mc.f_91073_ = null;
                host("Steve logged out");
            }
            case "login" -> login();
            case "curio", "gem", "attr", "cast" -> {
                String modId = switch (verb) {
                    case "curio" -> "curios";
                    case "gem" -> "apotheosis";
                    case "cast" -> "irons_spellbooks";
                    default -> new ResourceLocation(a[0]).m_135827_();
                };
                host(ModList.get().isLoaded(modId) ? integration(verb, a) : verb + ": " + modId + " is not installed");
            }
            default -> host("unknown verb");
        }
    }

    // curio SLOT ITEM, gem GEM, attr ID VALUE [MOB], cast SPELL MOB AMOUNT.
    private String integration(String verb, String[] a) {
        switch (verb) {
            case "curio" -> {
                // An unknown id gives an empty stack.
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1])));
                Curios.equip(player, a[0], stack);
                return "curio " + a[0] + ": " + (stack.m_41619_() ? "empty" : stack.m_41786_().getString());
            }
            case "gem" -> {
                ItemStack held = player.m_21205_();
                ItemStack gem = GemItem.create(a[0].contains(":") ? a[0] : "apotheosis:" + a[0], null);
                if (GemItem.getGem(gem).isBound() && SocketHelper.gemSlot(held) != null) {
                    SocketHelper.socket(held, gem);
                    // Re-equipping refreshes the item's modifiers.
                    player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                    player.m_8061_(EquipmentSlot.MAINHAND, held);
                    sync();
                }
                return "gem " + gem.m_41786_().getString() + " in " + held.m_41786_().getString() + ": "
                        + SocketHelper.getGems(held).gems().size() + " socketed";
            }
            case "attr" -> {
                var attribute = BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation(a[0]));
                LivingEntity entity = a.length > 2 ? mobs.get(a[2]) : player;
                entity.addAttribute(attribute).m_22100_(Double.parseDouble(a[1]));
                return entity.m_7755_().getString() + " " + a[0] + " = " + entity.m_21133_(attribute);
            }
            default -> {
                var spell = IronsSpellbooks.SPELLS.get(a[0].contains(":") ? a[0] : "irons_spellbooks:" + a[0]);
                LivingEntity target = mobs.get(a[1]);
                // Nothing is cast here. The damage goes straight through a spell damage source, so
                // no mana, cooldown, cast time or spell effect of Iron's Spellbooks takes part.
                boolean hurt = DamageSources.applyDamage(target, Float.parseFloat(a[2]), SpellDamageSource.source(player, spell));
                return "cast " + spell.getSpellId() + (hurt ? " hit " : " blocked on ") + target.m_7755_().getString()
                        + ", health " + target.m_21223_() + "/" + target.m_21233_();
            }
        }
    }

    // As the game's sync packets do.
    private void sync() {
        for (EquipmentSlot slot : EquipmentSlot.values()) client.m_8061_(slot, player.m_6844_(slot).m_41777_());
    }

    private static <T> T lookup(Registry<T> registry, String id) {
        return Objects.requireNonNull(registry.m_7745_(new ResourceLocation(id)), () -> "unknown id " + id);
    }

    private void state(LivingEntity mob) {
        host(mob.m_7755_().getString() + " health " + num(mob.m_21223_()) + "/" + num(mob.m_21233_()));
    }

    private static String num(float value) { return value == (long) value ? "" + (long) value : "" + value; }

    private void dump(String prefix, GuiGraphics g, String empty) {
        String text = g.dump();
        for (String line : text.isBlank() ? new String[] {empty} : text.split("\n")) out.println(prefix + " " + line);
    }
}
