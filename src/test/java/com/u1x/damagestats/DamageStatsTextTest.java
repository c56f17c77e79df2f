/*
 * Checks that DamageStatsText's encoded strings resolve to English text with their arguments
 * filled in, including nested encodings and components joined with literals. It also checks that
 * plain or malformed text passes through unchanged, and that operation returns a tag only for
 * strings built by encodedOperation.
 */
package com.u1x.damagestats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.game.Mods;

class DamageStatsTextTest {
    @BeforeAll
    static void listTheMod() throws Exception {
        Mods.install(new String[0]); // the mod's lang file is read for the mods listed
    }

    @Test
    void encodedTextResolvesWithItsArguments() {
        // The summary's third argument is itself encoded, and its own argument is another encoded
        // key, so both levels resolve inside the outer text.
        String encoded = DamageStatsText.encoded("chat.summary", 7, DamageStatsText.text("source.observed_damage", "minecraft:arrow"),
                DamageStatsText.encoded("note.possible_classes", DamageStatsText.encoded("note.no_candidates")), 2.5F, "x");
        assertEquals("[Damage Stats] #7 Damage type minecraft:arrow → Possible classes: none: 2.5 calculated, x health lost",
                DamageStatsText.resolve(encoded));
        MutableComponent note = DamageStatsText.text("note.actual_listener", "Foo#bar").m_7220_(Component.m_237113_(" · "))
                .m_7220_(DamageStatsText.text("note.event_canceled"));
        assertEquals("Listener Foo#bar · canceled the event", DamageStatsText.resolve(DamageStatsText.encodedComponent(note)));
    }

    @Test
    void plainTextStaysLiteralAndTheOperationIsReadBack() {
        assertEquals("chat.summary", DamageStatsText.resolve("chat.summary"));
        // A string that starts like an encoding but is cut short comes back exactly as given
        // instead of failing.
        assertEquals("\u00a7dst{broken", DamageStatsText.resolve("\u00a7dst{broken"));
        String multiply = DamageStatsText.encodedOperation("multiply", "note.cooldown_strength", "0.5");
        assertEquals("Attack strength 0.5", DamageStatsText.resolve(multiply));
        assertEquals("multiply", DamageStatsText.operation(multiply));
        // Text encoded without an operation and bare text that equals an operation name both give
        // null.
        assertNull(DamageStatsText.operation(DamageStatsText.encoded("note.cooldown_strength", "0.5")));
        assertNull(DamageStatsText.operation("add"));
    }
}
