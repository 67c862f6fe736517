/*
 * Response holder for a TGC login call: a status code, a message and a nested Data payload. Data
 * groups the account and mobile details, the offered auth ways and factors, the redirect URL, the
 * ssoid, and the TGC value with the name and lifetime of its cookie. Every field is read and
 * written through plain getters and setters that do no checking or conversion, so callers must
 * handle null strings and lists themselves.
 */
package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.AuthFactor;

import java.util.List;

public class TgcLoginResponse {

    /**
     * Reads as 0 when never set, so a caller cannot tell a missing code from a real 0.
     */
    private int code;
    /**
     * Null unless setData is called, so callers must check it before reading nested fields.
     */
    private Data data;
    private String msg;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Holds the payload fields as set; a field that is never set reads as null, or as 0 for the
     * cookie lifetime.
     */
    public static final class Data {

        private String account;
        private String authStyle;
        /**
         * Both lists are stored and returned by reference, with no copy, so changing a returned
         * list changes this object.
         */
        private List<String> authWay;
        private List<AuthFactor> factorList;
        private String firstLoginType;
        private String interCode;
        private String mobile;
        private String redirectUrl;
        private String ssoid;
        private String tgc;
        /**
         * An int whose unit is not fixed here; it stays 0 when never set.
         */
        private int tgcCookieExpireTime;
        private String tgcCookieName;
        private String type;

        public String getAccount() {
            return account;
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

        public String getFirstLoginType() {
            return firstLoginType;
        }

        public String getInterCode() {
            return interCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getSsoid() {
            return ssoid;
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

        public String getType() {
            return type;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAuthStyle(String authStyle) {
            this.authStyle = authStyle;
        }

        /**
         * Keeps a null list as null instead of replacing it with an empty one.
         */
        public void setAuthWay(List<String> authWay) {
            this.authWay = authWay;
        }

        public void setFactorList(List<AuthFactor> factorList) {
            this.factorList = factorList;
        }

        public void setFirstLoginType(String firstLoginType) {
            this.firstLoginType = firstLoginType;
        }

        public void setInterCode(String interCode) {
            this.interCode = interCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public void setSsoid(String ssoid) {
            this.ssoid = ssoid;
        }

        public void setTgc(String tgc) {
            this.tgc = tgc;
        }

        public void setTgcCookieExpireTime(int tgcCookieExpireTime) {
            this.tgcCookieExpireTime = tgcCookieExpireTime;
        }

        public void setTgcCookieName(String tgcCookieName) {
            this.tgcCookieName = tgcCookieName;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
