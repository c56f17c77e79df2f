// Stand-in for Forge's ListenerList (not the real library): priority markers + listeners per bus.
package net.minecraftforge.eventbus;

import java.util.*;
import net.minecraftforge.eventbus.api.*;

public final class ListenerList {
    private record Entry(int bus, EventPriority priority, IEventListener listener) {}

    private static final Map<Class<?>, ListenerList> LISTS = new HashMap<>();
    private final ListenerList parent;
    private final List<Entry> entries = new ArrayList<>();

    private ListenerList(ListenerList parent) { this.parent = parent; }

    public static synchronized ListenerList of(Class<?> eventType) {
        ListenerList list = LISTS.get(eventType);
        if (list == null) {
            Class<?> up = eventType.getSuperclass();
            LISTS.put(eventType, list = new ListenerList(up != null && Event.class.isAssignableFrom(up) ? of(up) : null));
        }
        return list;
    }

    synchronized void add(int bus, EventPriority priority, IEventListener listener) { entries.add(new Entry(bus, priority, listener)); }

    // This class's listeners of the band, then its superclasses' (Forge's order).
    private synchronized void band(int bus, EventPriority priority, List<IEventListener> out) {
        for (Entry e : entries) if (e.bus() == bus && e.priority() == priority) out.add(e.listener());
        if (parent != null) parent.band(bus, priority, out);
    }

    public IEventListener[] getListeners(int busID) {
        List<IEventListener> out = new ArrayList<>();
        for (EventPriority priority : EventPriority.values()) {
            int mark = out.size();
            out.add(priority);
            band(busID, priority, out);
            if (out.size() == mark + 1) out.remove(mark);
        }
        return out.toArray(new IEventListener[0]);
    }
}
