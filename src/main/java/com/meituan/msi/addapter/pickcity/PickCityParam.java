/*
 * Request options for pickCity: both flags default to true, and only types 0, 1 or 2 pass the
 * check.
 */
package com.meituan.msi.addapter.pickcity;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PickCityParam {
    public int type;
    public boolean needResult = true;
    public boolean showDistrict = true;

    public boolean isTypeValid() {
        return type == 0 || type == 1 || type == 2;
    }
}
