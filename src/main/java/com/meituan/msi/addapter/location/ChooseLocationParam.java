/*
 * Holds the optional coordinates of a chooseLocation request and checks that any coordinate
 * supplied lies within its range.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ChooseLocationParam {
    public Double latitude;
    public Double longitude;

    /**
     * A null coordinate counts as valid, so an empty request passes, while latitude 91 fails.
     */
    public boolean isValid() {
        if (latitude != null) {
            if (latitude < -90 || latitude > 90) {
                return false;
            }
        }

        if (longitude != null) {
            if (longitude < -180 || longitude > 180) {
                return false;
            }
        }

        return true;
    }
}
