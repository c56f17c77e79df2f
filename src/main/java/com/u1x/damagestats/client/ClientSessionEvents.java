/*
 * On client logout, resets DPS tracking and trace history so nothing from one server session shows
 * up in the next. Disabling also clears both rolling windows.
 */
package com.u1x.damagestats.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "damagestats", value = Dist.CLIENT)
public final class ClientSessionEvents {
    private ClientSessionEvents() {
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientDpsState.setEnabled(false);
        ClientTraceStore.clear();
    }
}
