/*
 * Answer of the assisted-login check. VerifyPresenter keeps it only on code 200. Its ticket goes
 * into the LoginUserVO that loginAssisted sends, and its url is shown as the captcha hint.
 */
package com.meituan.ssologin.entity.response;

/**
 * Ticket of an assisted login and its state.
 */
public class AssociateAssistedRequestCodeResponseVO {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ticket;
        /**
         * An int, so it cannot be null; isAssistedActive reports true only for the value 1, and
         * any other value, 0 included, counts as not active.
         */
        private int status;
        private String url;

        public String getTicket() {
            return ticket;
        }

        /**
         * 1 once the assisting colleague has confirmed.
         */
        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
