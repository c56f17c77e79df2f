// Stand-in for Forge's EventBus (not the real library): priority bands, cancel, dispatchers.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1); // 0 is MinecraftForge.EVENT_BUS
    private final int busID;

    public EventBus() { this(NEXT_ID.getAndIncrement()); }
    public EventBus(int busID) { this.busID = busID; }
    public int busId() { return busID; }

    // An instance registers its non-static @SubscribeEvent methods, a Class its static ones.
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Method[] methods = (statics ? (Class<?>) target : target.getClass()).getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::toString)); // same order every run
        for (Method method : methods) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            if (info == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) throw new IllegalArgumentException("Bad @SubscribeEvent method " + method);
            ListenerList.of(params[0]).add(busID, info.priority(), new ASMEventHandler(target, method, info));
        }
    }

    public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { addListener(priority, false, eventType(consumer), consumer); }

    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        ListenerList.of(eventType).add(busID, priority, new IEventListener() {
            public void invoke(Event event) {
                if (receiveCanceled || !event.isCanceled()) consumer.accept(eventType.cast(event));
            }

            public String toString() { return consumer.toString(); }
        });
    }

    // Only a class with a typed accept(SomeEvent) shows its event type; a lambda's is erased.
    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> eventType(Consumer<T> consumer) {
        for (Method m : consumer.getClass().getMethods()) {
            if (m.getName().equals("accept") && !m.isBridge() && Event.class.isAssignableFrom(m.getParameterTypes()[0])) return (Class<T>) m.getParameterTypes()[0];
        }
        throw new IllegalArgumentException("Event type of " + consumer + " unknown: pass it to addListener");
    }

    public boolean post(Event event) { return post(event, IEventListener::invoke); }

    public boolean post(Event event, IEventBusInvokeDispatcher dispatcher) {
        for (IEventListener listener : event.getListenerList().getListeners(busID)) dispatcher.invoke(listener, event);
        return event.isCancelable() && event.isCanceled();
    }
}
