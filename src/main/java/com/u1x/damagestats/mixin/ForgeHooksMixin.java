/*
 * Redirects the IEventBus.post call inside ForgeHooks.onLivingHurt and onLivingDamage to
 * AttackTraceManager.post, passing the same bus and event. Each hook takes whatever boolean
 * AttackTraceManager.post returns as the post result.
 */
package com.u1x.damagestats.mixin;

import com.u1x.damagestats.trace.AttackTraceManager;

import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Wraps the event posts of the hurt and damage hooks so each listener's change can be traced.
 */
@Mixin(value = ForgeHooks.class, remap = false)
abstract class ForgeHooksMixin {
    @Redirect(method = "onLivingHurt", at = @At(value = "INVOKE",
        target = "Lnet/minecraftforge/eventbus/api/IEventBus;post(Lnet/minecraftforge/eventbus/api/Event;)Z"))
    private static boolean damagestats$hurtListeners(IEventBus bus, Event event) {
        // With its own post call replaced, the hook relies on AttackTraceManager.post for the
        // event to reach listeners.
        return AttackTraceManager.post(bus, event);
    }

    @Redirect(method = "onLivingDamage", at = @At(value = "INVOKE",
        target = "Lnet/minecraftforge/eventbus/api/IEventBus;post(Lnet/minecraftforge/eventbus/api/Event;)Z"))
    private static boolean damagestats$damageListeners(IEventBus bus, Event event) {
        return AttackTraceManager.post(bus, event);
    }
}
