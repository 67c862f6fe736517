package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.AuthFactor;

import java.util.List;

/**
 * Answer of the login endpoints. Code 200 with data.type "auth" asks for a second factor
 * (authWay / factorList); 200 otherwise carries the TGC and ssoid of a finished login.
 */
public class LoginResponse {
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
        private String type;
        private String account;
        private String ssoid;
        private long ssoIdExpireTime;
        private String tgc;
        private int tgcCookieExpireTime;
        private String tgcCookieName;
        private String firstLoginType;
        private String authStyle;
        private List<String> authWay;
        private List<AuthFactor> factorList;
        private String mobile;
        private String interCode;
        private String todoCheckUrl;
        private String requestCode;
        private NativeMoreAccount nativeMoreAccount;
        private String message;
        private String applyUrl;

        public String getType() {
            return type;
        }

        public String getAccount() {
            return account;
        }

        public String getSsoid() {
            return ssoid;
        }

        public long getSsoIdExpireTime() {
            return ssoIdExpireTime;
        }

        public String getTgc() {
            return tgc;
        }

        public int getTgcCookieExpireTime() {
            return tgcCookieExpireTime;
        }

        public String getTgcCookieName() {
            return tgcCookieName;
        }

        public String getFirstLoginType() {
            return firstLoginType;
        }

        public String getAuthStyle() {
            return authStyle;
        }

        public List<String> getAuthWay() {
            return authWay;
        }

        public List<AuthFactor> getFactorList() {
            return factorList;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInterCode() {
            return interCode;
        }

        /**
         * Page of a pending task the person must finish before the login goes on.
         */
        public String getTodoCheckUrl() {
            return todoCheckUrl;
        }

        public String getRequestCode() {
            return requestCode;
        }

        /**
         * Set when the phone of an SMS login has several accounts to pick from.
         */
        public NativeMoreAccount getNativeMoreAccount() {
            return nativeMoreAccount;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Page where the person applies for the access the login lacks.
         */
        public String getApplyUrl() {
            return applyUrl;
        }
    }
}
