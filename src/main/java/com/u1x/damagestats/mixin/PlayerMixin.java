/*
 * Brackets Player.m_5706_ with AttackTraceManager.attackStart, given the attacking player and
 * target, and attackEnd. Hurt calls made during the attack fall between the two.
 */
package com.u1x.damagestats.mixin;

import com.u1x.damagestats.trace.AttackTraceManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens a melee trace around Player.attack and closes it on every return.
 */
@Mixin(value = Player.class, remap = false)
abstract class PlayerMixin {
    @Inject(method = "m_5706_", at = @At("HEAD"))
    private void damagestats$attackStart(Entity target, CallbackInfo callback) {
        AttackTraceManager.attackStart((Player) (Object) this, target);
    }

    /**
     * A RETURN injection fires before each return instruction, so attackEnd also runs on early
     * returns.
     */
    @Inject(method = "m_5706_", at = @At("RETURN"))
    private void damagestats$attackEnd(Entity target, CallbackInfo callback) {
        AttackTraceManager.attackEnd();
    }
}
