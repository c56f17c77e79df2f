// Forge stand-in (not the real library).
package net.minecraftforge.eventbus;

import java.lang.invoke.*;
import java.lang.reflect.*;
import java.util.*;
import net.minecraftforge.eventbus.api.*;
import org.objectweb.asm.Type;

public class EventBus implements IEventBus {
    private static int nextId = 1;
    private final int busID;

    public EventBus() { this(nextId++); }
    public EventBus(int busID) { this.busID = busID; }

    // A Class registers its static @SubscribeEvent methods, an instance its others.
    public void register(Object target) {
        // Registering a target twice doubles its listeners; Forge ignores the repeat.
        boolean statics = target instanceof Class<?>;
        Method[] methods = (statics ? (Class<?>) target : target.getClass()).getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::toString));
        for (Method m : methods) {
            SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
            // Forge rejects subscribers without exactly one Event parameter; this stub skips that
            // check.
            if (info == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            m.setAccessible(true);
            try {
                MethodHandle h = MethodHandles.lookup().unreflect(m);
                IEventListener call = MethodHandleProxies.asInterfaceInstance(IEventListener.class, statics ? h : h.bindTo(target));
                ListenerList.add(m.getParameterTypes()[0], busID, info.priority(), new ASMEventHandler(call, info.receiveCanceled(), "ASM: " + target + " " + m.getName() + Type.getMethodDescriptor(m)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Prints as Forge's ASMEventHandler does.
    private record ASMEventHandler(IEventListener call, boolean receiveCanceled, String name) implements IEventListener {
        public void invoke(Event event) {
            if (!event.isCanceled() || receiveCanceled) call.invoke(event);
        }
        public String toString() { return name; }
    }

    public boolean post(Event event) { return post(event, IEventListener::invoke); }

    public boolean post(Event event, IEventBusInvokeDispatcher dispatcher) {
        // Exceptions skip Forge's exception-handler step and propagate directly.
        for (IEventListener listener : event.getListenerList().getListeners(busID)) dispatcher.invoke(listener, event);
        return event.isCanceled();
    }
}
