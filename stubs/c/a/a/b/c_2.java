package c.a.a.b;

/**
 * Socket.IO client's factory (outside code, seen under shortened names): a socket for a server
 * URL and options.
 */
public class c_2 {

    public static class a_2 {
        /**
         * Path of the Socket.IO endpoint on the server, "/socket.io" when unset.
         */
        public String s;
    }

    public static f a(String url, a_2 options) {
        String path = options != null && options.s != null ? options.s : "/socket.io";
        return new f(url, path);
    }
}
