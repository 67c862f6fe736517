package com.meituan.msi.api.phonecall;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of makePhoneCall; {@code _mt.dealSpecialTel} asks for numbers with extensions or several
 * numbers in one string to be split and converted.
 */
@MsiSupport
public class PhoneCallParam {
    public String phoneNumber;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public boolean dealSpecialTel;
    }
}
