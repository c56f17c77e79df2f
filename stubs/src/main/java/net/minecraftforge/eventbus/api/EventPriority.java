// Forge stand-in (not the real library).
package net.minecraftforge.eventbus.api;

public enum EventPriority implements IEventListener {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST;

    /**
     * Does nothing here; Forge's sets the event's phase.
     */
    public void invoke(Event event) {}
}
