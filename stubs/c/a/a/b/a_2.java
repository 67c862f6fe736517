package c.a.a.b;

/**
 * Socket.IO client's acknowledgement callback (outside code, seen under a shortened name).
 */
public interface a_2 {
    void call(Object... args);
}
