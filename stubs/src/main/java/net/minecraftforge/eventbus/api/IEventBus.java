// Forge stand-in (not the real library).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);
    boolean post(Event event);
    boolean post(Event event, IEventBusInvokeDispatcher dispatcher);
}
