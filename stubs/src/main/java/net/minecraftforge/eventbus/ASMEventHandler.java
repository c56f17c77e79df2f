// Stand-in for Forge's ASMEventHandler (not the real library): calls the method by MethodHandle.
package net.minecraftforge.eventbus;

import java.lang.invoke.*;
import java.lang.reflect.*;
import net.minecraftforge.eventbus.api.*;

public final class ASMEventHandler implements IEventListener {
    private final MethodHandle handle;
    private final SubscribeEvent info;
    private final String readable;

    public ASMEventHandler(Object target, Method method, SubscribeEvent info) {
        method.setAccessible(true);
        try {
            MethodHandle h = MethodHandles.lookup().unreflect(method);
            this.handle = Modifier.isStatic(method.getModifiers()) ? h : h.bindTo(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        this.info = info;
        this.readable = "ASM: " + target + " " + method.getName()
                + MethodType.methodType(method.getReturnType(), method.getParameterTypes()).toMethodDescriptorString();
    }

    public void invoke(Event event) {
        if (event.isCanceled() && !info.receiveCanceled()) return;
        try {
            handle.invoke(event);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public String toString() { return readable; }
}
