// Stand-in for Forge's Event (not the real library).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.Annotation;
import net.minecraftforge.eventbus.ListenerList;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public boolean isCancelable() { return marked(Cancelable.class); }
    public boolean hasResult() { return marked(HasResult.class); }

    private boolean marked(Class<? extends Annotation> marker) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(marker)) return true;
        return false;
    }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        canceled = cancel;
    }

    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
    public EventPriority getPhase() { return phase; }
    public void setPhase(EventPriority value) { phase = value; }
    public ListenerList getListenerList() { return ListenerList.of(getClass()); }
}
