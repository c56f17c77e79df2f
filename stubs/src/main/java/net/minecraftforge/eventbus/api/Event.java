// Forge stand-in (not the real library).
package net.minecraftforge.eventbus.api;

import net.minecraftforge.eventbus.ListenerList;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event");
        canceled = cancel;
    }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
    /**
     * A new list per call; Forge keeps one per event class.
     */
    public ListenerList getListenerList() { return new ListenerList(getClass()); }
}
