package c.a.a.c;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Socket.IO client's event emitter (outside code, seen under shortened names): listeners per event
 * name, called with the event's arguments.
 */
public class a_2 {

    public interface a_3 {
        void call(Object... args);
    }

    private final Map<String, List<a_3>> callbacks = new ConcurrentHashMap<>();

    /**
     * Adds a listener for the event.
     */
    public a_2 a(String event, a_3 listener) {
        List<a_3> list = callbacks.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<a_3> old = ((ConcurrentHashMap<String, List<a_3>>) callbacks).putIfAbsent(event, list);
            if (old != null) {
                list = old;
            }
        }
        list.add(listener);
        return this;
    }

    /**
     * Calls the event's listeners with the arguments.
     */
    protected void b(String event, Object... args) {
        List<a_3> list = callbacks.get(event);
        if (list != null) {
            for (a_3 listener : list) {
                listener.call(args);
            }
        }
    }
}
