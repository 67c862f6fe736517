package com.meituan.banma.base.common.ui;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ScanCodeConstants {

    @StringDef({FlashLight.HIDE, FlashLight.SHOW})
    @Retention(RetentionPolicy.SOURCE)
    @interface FlashLight {
        // Show and hide are encoded as the strings "0" and "1", not as booleans, and the same
        // pattern repeats for the other flag sets below.
        String HIDE = "0";
        String SHOW = "1";

    }

    @StringDef({ClipToRect.FULL_SCREEN, ClipToRect.MATCH_RECT})
    @Retention(RetentionPolicy.SOURCE)
    @interface ClipToRect {
        String FULL_SCREEN = "0";
        String MATCH_RECT = "1";
    }

    @StringDef({CodeInput.HIDE, CodeInput.SHOW})
    @Retention(RetentionPolicy.SOURCE)
    @interface CodeInput {
        String HIDE = "0";
        String SHOW = "1";
    }

    @StringDef({ScanType.DEFAULT, ScanType.QR_CODE, ScanType.BAR_CODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface ScanType {
        String DEFAULT = "0";
        String QR_CODE = "1";
        String BAR_CODE = "2";
    }

    /**
     * 场景类别
     */
    @StringDef({
            ScanCodeType.DEFAULT_SCENE,
            ScanCodeType.WAYBILL_SCAN_CODE_SCENE,
            ScanCodeType.SCAN_TO_FETCH,
            ScanCodeType.SCAN_TO_OPEN_MEAL_LOCK
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ScanCodeType {
        // The scene codes run from "0" to "3"; a new scene needs its constant added to the
        // @StringDef list above for lint to accept it.
        String DEFAULT_SCENE = "0";
        String WAYBILL_SCAN_CODE_SCENE = "1";
        String SCAN_TO_FETCH = "2";
        String SCAN_TO_OPEN_MEAL_LOCK = "3";
    }

}
