/*
 * Feeds AttackTraceManager the hurt and mitigation points of a living entity. hurtStart runs at
 * the start of m_6469_, and hurtEnd gets its result at each return. For m_21161_ and m_6515_,
 * mitigationStart gets the incoming amount, then armor or magic gets the returned amount. The
 * manager therefore sees each mitigation as a start call followed by the matching end call.
 */
package com.u1x.damagestats.mixin;

import com.u1x.damagestats.trace.AttackTraceManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hurt (m_6469_) binds or opens a trace; armour (m_21161_) and magic (m_6515_) report their input
 * (taken at HEAD, since the game reassigns the argument) and output.
 */
@Mixin(value = LivingEntity.class, remap = false)
abstract class LivingEntityMixin {
    @Inject(method = "m_6469_", at = @At("HEAD"))
    private void damagestats$hurtStart(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callback) {
        AttackTraceManager.hurtStart((LivingEntity) (Object) this, source, amount);
    }

    @Inject(method = "m_6469_", at = @At("RETURN"))
    private void damagestats$hurtEnd(DamageSource source, float amount, CallbackInfoReturnable<Boolean> callback) {
        AttackTraceManager.hurtEnd(callback.getReturnValueZ());
    }

    /**
     * One handler serves both methods; the armor or magic call that follows supplies the output
     * for this input.
     */
    @Inject(method = {"m_21161_", "m_6515_"}, at = @At("HEAD"))
    private void damagestats$mitigationStart(DamageSource source, float amount, CallbackInfoReturnable<Float> callback) {
        AttackTraceManager.mitigationStart(amount);
    }

    @Inject(method = "m_21161_", at = @At("RETURN"))
    private void damagestats$armor(DamageSource source, float amount, CallbackInfoReturnable<Float> callback) {
        AttackTraceManager.armor((LivingEntity) (Object) this, source, callback.getReturnValueF());
    }

    @Inject(method = "m_6515_", at = @At("RETURN"))
    private void damagestats$magic(DamageSource source, float amount, CallbackInfoReturnable<Float> callback) {
        AttackTraceManager.magic((LivingEntity) (Object) this, source, callback.getReturnValueF());
    }
}
