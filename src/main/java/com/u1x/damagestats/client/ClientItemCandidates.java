/*
 * Builds a snapshot of the item stacks the local player carries. It takes the three inventory
 * lists in order and then whatever CuriosAttribution adds, storing each non-empty stack as
 * m_255036_(1) of it.
 */
package com.u1x.damagestats.client;

import com.u1x.damagestats.trace.CuriosAttribution;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public final class ClientItemCandidates {
    private ClientItemCandidates() {
    }

    public static List<ItemStack> collect() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player the result is an empty list.
        if (player == null) {
            return List.of();
        }
        List<ItemStack> result = new ArrayList<>();
        player.m_150109_().f_35974_.forEach(stack -> add(result, stack));
        player.m_150109_().f_35975_.forEach(stack -> add(result, stack));
        player.m_150109_().f_35976_.forEach(stack -> add(result, stack));
        CuriosAttribution.collectItems(player, result);
        // Returns an unmodifiable copy, so callers cannot change the collected list.
        return List.copyOf(result);
    }

    private static void add(List<ItemStack> result, ItemStack stack) {
        if (!stack.m_41619_()) {
            result.add(stack.m_255036_(1));
        }
    }
}
