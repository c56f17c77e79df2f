// Forge stand-in (not the real library).
package net.minecraftforge.eventbus;

import java.util.*;
import net.minecraftforge.eventbus.api.*;

public final class ListenerList {
    private record Entry(Class<?> type, int bus, EventPriority priority, IEventListener listener) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private final Class<?> type;

    public ListenerList(Class<?> type) { this.type = type; }
    static void add(Class<?> type, int bus, EventPriority priority, IEventListener listener) { ENTRIES.add(new Entry(type, bus, priority, listener)); }

    // Per band: its marker, this class's listeners, then its superclasses' (Forge's order).
    public IEventListener[] getListeners(int busID) {
        // Rebuilt from the shared list on each call; Forge caches it per event type and bus.
        List<IEventListener> out = new ArrayList<>();
        for (EventPriority priority : EventPriority.values()) {
            int mark = out.size();
            for (Class<?> c = type; c != null; c = c.getSuperclass())
                for (Entry e : ENTRIES) if (e.type() == c && e.bus() == busID && e.priority() == priority) out.add(e.listener());
            if (out.size() > mark) out.add(mark, priority);
        }
        return out.toArray(new IEventListener[0]);
    }
}
