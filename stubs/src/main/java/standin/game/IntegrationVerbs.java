// Stand-in host verbs for the stand-in mods (not the real game): curio SLOT ITEM, gem GEM, attr ID VALUE [MOB], cast SPELL MOB AMOUNT.
package standin.game;

import dev.shadowsoffire.apotheosis.adventure.loot.LootCategory;
import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.adventure.socket.gem.GemItem;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import top.theillusivec4.curios.common.CurioInventory;

public final class IntegrationVerbs {
    public static boolean handle(String verb, List<String> args, Game game) {
        String mod = switch (verb) {
            case "curio" -> "curios";
            case "gem" -> "apotheosis";
            case "cast" -> "irons_spellbooks";
            case "attr" -> new ResourceLocation(args.get(0)).m_135827_();
            default -> null;
        };
        if (mod == null) {
            return false;
        }
        ServerPlayer player = game.player();
        String result;
        if (!ModList.get().isLoaded(mod)) {
            result = verb + ": " + mod + " is not installed";
        } else if (verb.equals("curio")) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(args.get(1)));
            ItemStack stack = item == null ? ItemStack.f_41583_ : new ItemStack(item);
            CurioInventory.of(player, true).equip(player, args.get(0), stack);
            result = "curio " + args.get(0) + ": " + (stack.m_41619_() ? "empty" : stack.m_41786_().getString());
        } else if (verb.equals("gem")) {
            ItemStack held = player.m_21205_();
            ItemStack gem = GemItem.create(id("apotheosis", args.get(0)), null);
            if (GemItem.getGem(gem).isBound() && !LootCategory.forItem(held).isNone()) {
                SocketHelper.socket(held, gem);
                // Re-equipping refreshes the item's modifiers, gems included.
                player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                player.m_8061_(EquipmentSlot.MAINHAND, held);
                game.sync();
            }
            result = "gem " + gem.m_41786_().getString() + " in " + held.m_41786_().getString() + ": "
                    + SocketHelper.getGems(held).gems().size() + " socketed";
        } else if (verb.equals("attr")) {
            Attribute attribute = BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation(args.get(0)));
            LivingEntity entity = args.size() > 2 ? game.mob(args.get(2)) : player;
            entity.addAttribute(attribute).m_22100_(Double.parseDouble(args.get(1)));
            result = entity.m_7755_().getString() + " " + args.get(0) + " = " + entity.m_21133_(attribute);
        } else {
            AbstractSpell spell = SpellRegistry.getSpell(id("irons_spellbooks", args.get(0)));
            LivingEntity target = game.mob(args.get(1));
            boolean hurt = DamageSources.applyDamage(target, Float.parseFloat(args.get(2)), SpellDamageSource.source(player, spell));
            result = "cast " + spell.getSpellId() + (hurt ? " hit " : " blocked on ") + target.m_7755_().getString()
                    + ", health " + target.m_21223_() + "/" + target.m_21233_();
        }
        game.print("[host] " + result);
        return true;
    }

    private static String id(String namespace, String id) {
        return id.contains(":") ? id : namespace + ":" + id;
    }
}
