package com.sankuai.xm.a.c;

import com.sankuai.xm.a.a.b_2;

import java.util.List;

/**
 * The data messages of the IM client (seen under a shortened name).
 */
public class a_2 {

    /**
     * Told of the data messages received (a(list, offline)) and of one that failed to send
     * (a(code, message)).
     */
    public interface a_3 {
        void a(List<b_2> messages, boolean offline);

        void a(int code, b_2 message);
    }
}
