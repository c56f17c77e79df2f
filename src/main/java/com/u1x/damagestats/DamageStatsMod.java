/*
 * Mod entry point: construction registers a DamageStatsEvents listener on the Forge event bus,
 * then calls DamageStatsNetwork.initialize().
 */
package com.u1x.damagestats;

import com.u1x.damagestats.network.DamageStatsNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod("damagestats")
public final class DamageStatsMod {
    public DamageStatsMod() {
        MinecraftForge.EVENT_BUS.register(new DamageStatsEvents());
        DamageStatsNetwork.initialize();
    }
}
