/*
 * Builds minimal class trees shaped like the Iron's Spellbooks damage helper and checks that
 * OptionalMixinPlugin.matchesIronApi accepts only the expected shape. iron adds an applyDamage
 * method with the given descriptor and the given number of IEventBus.post calls, plus a getResist
 * method with a fixed descriptor.
 */
package com.u1x.damagestats.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

class OptionalMixinPluginTest {
    private static final String APPLY = "(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;)Z";
    private static final String RESIST = "(Lnet/minecraft/world/entity/LivingEntity;Lio/redspace/ironsspellbooks/api/spells/SchoolType;)F";

    private static ClassNode iron(String applyDesc, int posts) {
        ClassNode node = new ClassNode();
        MethodNode apply = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "applyDamage", applyDesc, null, null);
        for (int i = 0; i < posts; i++) {
            apply.instructions.add(new MethodInsnNode(Opcodes.INVOKEINTERFACE, "net/minecraftforge/eventbus/api/IEventBus",
                    "post", "(Lnet/minecraftforge/eventbus/api/Event;)Z", true));
        }
        apply.instructions.add(new InsnNode(Opcodes.IRETURN));
        node.methods.add(apply);
        node.methods.add(new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "getResist", RESIST, null, null));
        return node;
    }

    @Test
    void acceptsOnlyTheVerifiedShapeWithOnePost() {
        assertTrue(OptionalMixinPlugin.matchesIronApi(iron(APPLY, 1)));
        // Zero posts and two posts both fail, so the count must be exactly one.
        assertFalse(OptionalMixinPlugin.matchesIronApi(iron(APPLY, 0)));
        assertFalse(OptionalMixinPlugin.matchesIronApi(iron(APPLY, 2)));
        // Replacing F with D changes only the float amount parameter into a double, and that shape
        // is refused even with one post.
        assertFalse(OptionalMixinPlugin.matchesIronApi(iron(APPLY.replace("F", "D"), 1)));
    }
}
