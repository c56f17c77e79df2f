package com.u1x.othermod;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Another mod's hurt listener (no loaded mod owns this package), put on the bus of a host session by TracingTest. */
public final class OtherModListener {
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Halving makes any amount change visibly, e.g. 10 → 5.
        event.setAmount(event.getAmount() / 2);
    }
}
