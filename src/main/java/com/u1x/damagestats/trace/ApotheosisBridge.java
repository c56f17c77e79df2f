package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;

import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;

/** The only class that touches the Apotheosis API; called only while Apotheosis is enabled. */
final class ApotheosisBridge {
    private ApotheosisBridge() {
    }

    /** Maps each modifier a gem socketed in stack gives for slot to that gem (kind apotheosis_gem:<slot>). */
    static void collectGemSources(ItemStack stack, EquipmentSlot slot, Attribute attribute,
                                  Map<UUID, ContributionSource> result) {
        // Every valid gem becomes one source that holds copies of both the gem stack and the host
        // item stack.
        SocketHelper.getGems(stack).streamValidGems().forEach(gem -> {
            ContributionSource source = new ContributionSource("apotheosis", "apotheosis_gem:" + slot.m_20751_(),
                    gem.gem().getId().toString(),
                    DamageStatsText.encoded("source.apotheosis_gem", gem.gemStack().m_41786_(), stack.m_41786_()),
                    gem.gemStack().m_41777_(), stack.m_41777_(), null);
            gem.addModifiers(slot, (gemAttribute, modifier) -> {
                // Only modifiers for the requested attribute are kept. put overwrites an entry
                // already mapped to the same UUID, so the gem replaces the item as source.
                if (gemAttribute == attribute) {
                    result.put(modifier.m_22209_(), source);
                }
            });
        });
    }
}
