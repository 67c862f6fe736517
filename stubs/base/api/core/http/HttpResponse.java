package base.api.core.http;

import java.util.HashMap;

/**
 * Stand-in of the HTTP response contract shared by the network libraries.
 */
public interface HttpResponse {
    int statusCode();

    HashMap<String, String> headers();

    boolean isSuccess();

    byte[] result();
}
