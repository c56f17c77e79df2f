/*
 * Drives the /damagestats last, history and compare commands and their screens through one Host
 * session per test, then checks the printed screen dumps. parts splits the log at each
 * unknown-verb line caused by a "-" input, so every assertion looks only at the output between two
 * markers. inOrder checks that texts appear in the given order. Clicks and scrolls use pixel
 * positions that depend on the row layouts described in each test's comments.
 */
package com.u1x.damagestats.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u1x.damagestats.Host;
import org.junit.jupiter.api.Test;

class DamageStatsCommandsTest {
    /** One session; "-" (an unknown verb) ends each part, so parts[i] is what came after the i-th "-". */
    private static String[] parts(String... lines) throws Exception {
        // The split pattern is a regex, so the bracket is escaped; everything after the last
        // marker forms the final part.
        return Host.run("", lines).split("\\[host] unknown verb\n");
    }

    /** Each text occurs in this order. */
    private static void inOrder(String out, String... texts) {
        // Searching from at + 1 makes each text start after the previous match, so a repeated text
        // needs a second occurrence; a missing text gives -1, which never passes next > at.
        int at = -1;
        for (String text : texts) {
            int next = out.indexOf(text, at + 1);
            assertTrue(next > at, text + " missing or out of order in\n" + out);
            at = next;
        }
    }

    @Test
    void lastOpensTheTraceScreenAndItsControlsWork() throws Exception {
        // Trace #2 (8 steps): base 1, sword +6, strength +6, cooldown ×0.7645, sharpness, attack, armor, health.
        // Rows are 35 px from y=66 (row 3 = Strength at 136, row 4 = cooldown at 171); buttons at y=40.
        String[] p = parts("/damagestats last", "/damagestats on", "spawn Zombie 90 4", "hold minecraft:diamond_sword",
                "enchant minecraft:sharpness 3", "effect minecraft:strength 1", "wait 20", "attack Zombie", "wait 10",
                "attack Zombie", "/damagestats last 999", "/damagestats last 1", "screen", "-",
                "/damagestats last", "screen", "-", "click 150 50", "screen", "-",
                "click 50 50", "click 400 50", "screen", "-", "scroll 100 100 -9", "screen", "-", "click 400 50",
                "click 100 180", "screen", "-", "click 100 180", "screen", "-",
                "click 100 140 1", "screen", "-", "click 110 140", "screen", "-", "esc", "screen", "-",
                "click 100 140 1", "click 110 160", "screen", "-", "click 100 40", "screen", "-",
                "click 100 140 1", "click 110 180", "screen");
        // Part 0 covers everything before the first "-": the error before any trace exists, the
        // error for a sequence not in history, and trace #1 opened by number.
        inOrder(p[0], "[error] No damage traces yet.", "[error] No damage trace #999.",
                "#1  Diamond Sword → Zombie  ·  14.52 calculated, 14.52 health lost");
        // A bare last opens the newest trace, #2.
        inOrder(p[1], "#2  Diamond Sword → Zombie  ·  11.2465 calculated", "#1 Attack attribute", "#6 Living attack");
        assertFalse(p[1].contains("#7 Armor"));
        // "Change" sorts by each step's own change.
        inOrder(p[2], "#2 Attack attribute  1 → 7 (×7, +6)  change 6", "#4 Attack cooldown", "#1 Attack attribute  1  change 1");
        // After the two button clicks the steps are grouped into Increases and Reductions
        // sections, with Neutral not yet in view.
        inOrder(p[3], "Merge", "Increases", "#1 Attack attribute", "Reductions", "#4 Attack cooldown");
        assertFalse(p[3].contains("Neutral"));
        // The wheel scrolls the sections up.
        inOrder(p[4], "Neutral", "#6 Living attack");
        assertFalse(p[4].contains("Increases"));
        // Clicking a row expands it and shows its note, and clicking it again collapses it.
        assertTrue(p[5].contains("▼ Attack cooldown") && p[5].contains("Note: Attack strength 0.84"));
        assertTrue(p[6].contains("▶ Attack cooldown") && !p[6].contains("Note:"));
        // The trailing 1 makes the click a right click, which opens the Strength row's menu.
        inOrder(p[7], "Details", "Annotate with item…", "Clear annotation");
        // Choosing Details shows the strength step as 7 → 13, the +6 it added.
        inOrder(p[8], "Step Details", "Attack attribute", "Value: 7 → 13 (+6)", "Source: Strength");
        assertTrue(p[9].contains("Damage Trace"));
        inOrder(p[10], "Annotate with an Item", "Icon for: Strength", "[item Diamond Sword]");
        // After an item is chosen, the row is marked annotated, and Clear annotation in 597
        // removes the mark again.
        assertTrue(p[11].contains("[item Diamond Sword]\n[screen] ▶ [annotated] Strength  ·  Minecraft"));
        assertTrue(p[12].contains("▶ Strength") && !p[12].contains("[annotated]"));
    }

    @Test
    void historyAndCompareOpenTheirScreens() throws Exception {
        // Traces #1..#4 deal 5, 9, 2, 7. History rows are 26 px from y=34.
        String[] p = parts("/damagestats history", "/damagestats on", "spawn Husk 90", "damage Husk minecraft:arrow 5",
                "/damagestats compare", "damage Husk minecraft:arrow 9", "damage Husk minecraft:arrow 2",
                "damage Husk minecraft:arrow 7", "/damagestats history", "screen", "-", "/damagestats history 3", "screen", "-",
                "/damagestats history time 5", "screen", "-", "/damagestats history damage 5", "screen", "-",
                "click 100 65", "screen", "-", "/damagestats compare", "screen", "-", "/damagestats compare 1 3", "screen", "-",
                "/damagestats compare 1 9");
        // Before tracking only the empty-history error shows, and compare with a single trace asks
        // for two.
        inOrder(p[0], "[error] No damage traces yet.", "[error] At least two traces are needed to compare.",
                "4 traces, newest first", "#4  ", "#3  ", "#2  ", "#1  ");
        inOrder(p[1], "3 traces, newest first", "#4  ", "#3  ", "#2  ");
        assertFalse(p[1].contains("#1  "));
        inOrder(p[2], "4 traces, newest first", "#4  ", "#3  ", "#2  ", "#1  ");
        // Damage order is 9, 7, 5, 2, which gives #2, #4, #1, #3.
        inOrder(p[3], "4 traces, highest calculated damage first", "#2  ", "Calculated 9", "#4  ", "#1  ", "#3  ");
        // The second row (by damage) is #4.
        inOrder(p[4], "Damage Trace", "#4  Damage type minecraft:arrow → Husk  ·  7 calculated");
        // A bare compare takes the two newest traces and puts the older of the pair first, so the
        // difference is 7 - 2 = +5.
        inOrder(p[5], "Damage Comparison", "#3  ", "#4  ", "Calculated damage", "2", "7", "+5");
        // With explicit numbers the given order is kept: 5 then 2 gives -3.
        inOrder(p[6], "Damage Comparison", "#1  ", "#3  ", "Calculated damage", "5", "2", "-3");
        // Every missing number is named in the error.
        assertTrue(p[7].contains("[error] Traces not found: #9"));
    }
}
