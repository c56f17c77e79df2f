/*
 * Registers a HUD overlay above all others that draws a four-line panel: calculated DPS, actual
 * DPS, the last hit's calculated damage and health loss, and a caption. It reads ClientDpsState on
 * every render and draws only when tracking is enabled and the client state checks pass.
 */
package com.u1x.damagestats.client;

import com.u1x.damagestats.DamageStatsText;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "damagestats", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DpsOverlay {
    private DpsOverlay() {
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("dps", (gui, graphics, partialTick, width, height) -> {
            Minecraft minecraft = Minecraft.m_91087_();
            if (!ClientDpsState.enabled() || minecraft.f_91074_ == null || minecraft.f_91073_ == null
                    || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
                return;
            }
            Component heading = DamageStatsText.text("hud.dps_calculated", number(ClientDpsState.calculatedValue()));
            Component actual = DamageStatsText.text("hud.dps_actual", number(ClientDpsState.value()));
            Component last = DamageStatsText.text("hud.dps_last", number(ClientDpsState.lastCalculatedDamage()), number(ClientDpsState.lastHealthLoss()));
            Component caption = DamageStatsText.text("hud.dps_window");
            // The panel is as wide as the widest of the four lines plus 16 pixels, giving 8 pixels
            // of padding on each side.
            int panelWidth = Math.max(minecraft.f_91062_.m_92852_(heading),
                    Math.max(minecraft.f_91062_.m_92852_(actual),
                            Math.max(minecraft.f_91062_.m_92852_(last), minecraft.f_91062_.m_92852_(caption)))) + 16;
            // Right-aligned 8 pixels from the edge but never left of x=2. With width 427 and
            // panelWidth 120, x is 299. With height 240, y is max(8, min(148, 168)) = 148, which
            // keeps the 60-pixel panel 32 pixels above the bottom.
            int x = Math.max(2, width - panelWidth - 8);
            int y = Math.max(8, Math.min(height - 92, (int) (height * 0.70F)));
            // Draws the background and then a 2-pixel accent strip on the left edge. The text rows
            // follow at 13-pixel steps from y+6.
            graphics.m_280509_(x, y, x + panelWidth, y + 60, 0xB018202A);
            graphics.m_280509_(x, y, x + 2, y + 60, 0xFF68D9C2);
            graphics.m_280614_(minecraft.f_91062_, heading, x + 8, y + 6, 0xFFE9FFF9, true);
            graphics.m_280614_(minecraft.f_91062_, actual, x + 8, y + 19, 0xFFADCAC5, false);
            graphics.m_280614_(minecraft.f_91062_, last, x + 8, y + 32, 0xFFFFD68A, false);
            graphics.m_280614_(minecraft.f_91062_, caption, x + 8, y + 45, 0xFF9EAFBE, false);
        });
    }

    private static String number(double value) {
        // Locale.ROOT keeps the decimal separator a dot whatever the player's locale.
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
