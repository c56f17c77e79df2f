/*
 * Checks that the history screen, sorted by damage, orders traces by damage with ties broken
 * newest first. It registers one mod in ModList, builds four traces whose damage is looked up by
 * sequence, opens the screen at 480×270, renders once and reads the row labels from the graphics
 * dump.
 */
package com.u1x.damagestats.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageTrace;
import java.util.List;
import java.util.stream.LongStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import org.junit.jupiter.api.Test;

class DamageHistoryScreenTest {
    @Test
    void byDamageKeepsNewestFirstAmongTies() {
        ModList.of(List.of(new ModContainer(new ModInfo("damagestats", "Damage Stats", "1.0.0"), null)));
        // Indexed by sequence with index 0 unused, so #1 and #3 deal 5 and #2 and #4 deal 3; the
        // expected order is #3 before #1, then #4 before #2.
        float[] damage = {0, 5, 3, 5, 3};
        // As the server sends them: newest first.
        List<DamageTrace> traces = LongStream.of(4, 3, 2, 1).mapToObj(n -> new DamageTrace(null, n, null, "", 0, "Husk",
                ContributionSource.unknown("w"), 0, damage[(int) n], 0, false, List.of())).toList();
        DamageHistoryScreen screen = new DamageHistoryScreen(traces, true);
        screen.m_6575_(new Minecraft(), 480, 270);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        assertEquals(List.of("#3", "#1", "#4", "#2"), graphics.dump().lines().filter(line -> line.startsWith("#"))
                .map(line -> line.split(" ")[0]).toList());
    }
}
