package host.map;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native map renderer (the engine behind a map view's GL surface), which can't
 * run here: it keeps what a map is given to draw (circles, markers, lines) and the user's
 * location dot, and draws nothing. Whoever drives the app (a test) reads back what is on a map
 * through {@link #last()} or the renderer of a given map.
 */
public final class MapRendererStandIn {

    private static volatile MapRendererStandIn last;

    private final List<Object> shapes = new ArrayList<>();

    private Location myLocation;

    public MapRendererStandIn() {
        last = this;
    }

    /** The renderer of the map view created last. */
    public static MapRendererStandIn last() {
        return last;
    }

    public synchronized void draw(Object shape) {
        if (!shapes.contains(shape)) {
            shapes.add(shape);
        }
    }

    public synchronized void erase(Object shape) {
        shapes.remove(shape);
    }

    public synchronized void clear() {
        shapes.clear();
    }

    /** The shapes of the given kind now on the map, in the order they were drawn. */
    public synchronized <T> List<T> drawn(Class<T> kind) {
        List<T> result = new ArrayList<>();
        for (Object shape : shapes) {
            if (kind.isInstance(shape)) {
                result.add(kind.cast(shape));
            }
        }
        return result;
    }

    public synchronized void showMyLocation(Location location) {
        myLocation = location;
    }

    /** The location the user's dot is drawn at, or null when it is not shown. */
    public synchronized Location myLocation() {
        return myLocation;
    }
}
