/*
 * Hooks a damage helper class from another mod; @Pseudo and require = 0 let the mixin apply
 * without error if the class or any injection point is missing. The trace hooks then see each
 * damage call in sequence: its start with target, amount and source; the event post; the
 * resistance computed for the target; and the boolean outcome at return.
 */
package com.u1x.damagestats.mixin;

import com.u1x.damagestats.trace.IronSpellTraceHooks;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.damage.DamageSources", remap = false)
abstract class IronDamageSourcesMixin {
	/**
	 * Runs at method entry, ahead of the redirected event post, so the trace is begun before any
	 * listener is reached.
	 */
	@Inject(method = "applyDamage", at = @At("HEAD"), require = 0)
	private static void damagestats$begin(Entity target, float amount, DamageSource source,
		CallbackInfoReturnable<Boolean> callback) {
		IronSpellTraceHooks.begin(target, amount, source);
	}

	/**
	 * Replaces the bus's post call outright, so IronSpellTraceHooks.post must dispatch the event
	 * itself and return its result.
	 */
	@Redirect(method = "applyDamage", at = @At(value = "INVOKE",
		target = "Lnet/minecraftforge/eventbus/api/IEventBus;post(Lnet/minecraftforge/eventbus/api/Event;)Z"),
		require = 0)
	private static boolean damagestats$spellListeners(IEventBus bus, Event event) {
		return IronSpellTraceHooks.post(bus, event);
	}

	/**
	 * Reads the value getResist is about to return without changing it. The school parameter is
	 * coerced to Object so the handler does not depend on the other mod's type.
	 */
	@Inject(method = "getResist", at = @At("RETURN"), require = 0)
	private static void damagestats$resistance(LivingEntity target,
		@Coerce Object school, CallbackInfoReturnable<Float> callback) {
		IronSpellTraceHooks.resistance(target, callback.getReturnValueF());
	}

	@Inject(method = "applyDamage", at = @At("RETURN"), require = 0)
	private static void damagestats$finish(Entity target, float amount, DamageSource source,
		CallbackInfoReturnable<Boolean> callback) {
		// Passes along whether applyDamage reported success, ending the sequence begun at entry.
		IronSpellTraceHooks.finish(callback.getReturnValueZ());
	}
}
