/*
 * Gates the optional spell-damage mixin while mixins are being configured. Every other mixin is
 * admitted unconditionally, but that one applies only when the target mod is loaded, its version
 * exactly matches the verified table, and the target bytecode still has the expected static
 * methods with exactly one event post. Each refusal except mod absence records a reason in
 * IntegrationPolicy, which OptionalIntegrations later reads to keep the integration disabled and
 * report why. The remaining plugin callbacks do nothing or return null.
 */
package com.u1x.damagestats.mixin;

import com.u1x.damagestats.compat.IntegrationPolicy;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class OptionalMixinPlugin implements IMixinConfigPlugin {
	@Override
	public void onLoad(String mixinPackage) {
	}

	@Override
	public String getRefMapperConfig() {
		return null;
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// Matches by class-name suffix, so only that one mixin goes through the checks.
		if (!mixinClassName.endsWith(".IronDamageSourcesMixin")) {
			return true;
		}
		try {
			LoadingModList loading = FMLLoader.getLoadingModList();
			if (loading == null) {
				return skip("Loading metadata unavailable");
			}
			Optional<ModInfo> iron = loading.getMods().stream()
				.filter(mod -> "irons_spellbooks".equals(mod.getModId())).findFirst();
			// A missing mod is not treated as a failure, so no reason is recorded.
			if (iron.isEmpty()) {
				return false;
			}
			if (!IntegrationPolicy.verified("irons_spellbooks", iron.get().getVersion().toString())) {
				return skip("Unverified Iron version: " + iron.get().getVersion());
			}
			// Inspects the target's raw bytecode so that mismatches are caught here rather than
			// during injection.
			ClassNode target = MixinService.getService().getBytecodeProvider().getClassNode(targetClassName, false);
			// skip always returns false, so this expression is true only on a match, and otherwise
			// it records the reason.
			return matchesIronApi(target) || skip("Iron damage API/injection points differ from verified version");
		} catch (Exception | LinkageError error) {
			return skip("Iron target inspection failed: " + error.getClass().getSimpleName());
		}
	}

	private static boolean skip(String reason) {
		IntegrationPolicy.disable("irons_spellbooks", reason);
		return false;
	}

	/**
	 * Only applyDamage and getResist with the exact descriptors the handlers assume are counted,
	 * so an overload with another signature is ignored. Both must be present before the post calls
	 * are counted.
	 */
	public static boolean matchesIronApi(ClassNode target) {
		MethodNode apply = null;
		boolean resist = false;
		for (MethodNode method : target.methods) {
			// Only static methods with a body can carry the injections.
			if ((method.access & Opcodes.ACC_STATIC) == 0 || (method.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0) {
				continue;
			}
			if (method.name.equals("applyDamage") && method.desc.equals("(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;)Z")) {
				apply = method;
			}
			if (method.name.equals("getResist") && method.desc.equals("(Lnet/minecraft/world/entity/LivingEntity;Lio/redspace/ironsspellbooks/api/spells/SchoolType;)F")) {
				resist = true;
			}
		}
		if (apply == null || !resist) {
			return false;
		}
		// The redirect expects exactly one event post inside applyDamage.
		int posts = 0;
		for (AbstractInsnNode instruction : apply.instructions) {
			if (instruction instanceof MethodInsnNode call
				&& call.owner.equals("net/minecraftforge/eventbus/api/IEventBus")
				&& call.name.equals("post")
				&& call.desc.equals("(Lnet/minecraftforge/eventbus/api/Event;)Z")) {
				posts++;
			}
		}
		return posts == 1;
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}
}
