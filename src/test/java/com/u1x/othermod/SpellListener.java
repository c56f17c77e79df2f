package com.u1x.othermod;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Another mod's spell listener, put on the bus of a host session by IntegrationsTest: strong spells are blocked, weak ones raised. */
public final class SpellListener {
    @SubscribeEvent
    public static void onSpell(SpellDamageEvent event) {
        // 10 or more is canceled; anything below is ×1.5, so 4 becomes 6.
        if (event.getAmount() >= 10) event.setCanceled(true);
        else event.setAmount(event.getAmount() * 1.5F);
    }
}
