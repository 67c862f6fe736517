/*
 * Exposes input, component, style and view switches as static boolean queries over one lazily
 * created MSCRenderRealtimeConfig, whose inherited config field holds a Config. Unlike the
 * OptimizeConfig snapshot in MSCRenderConfig, each query here reads its field from whatever config
 * holds at the moment of the call. Config's field initializers supply the defaults: every enable
 * flag is true, and of the three flags named for disabling, only the placeholder font-size one
 * defaults to true.
 */
package com.meituan.msc.config;

import android.support.annotation.Keep;

/**
 * Passes the key "msc_render_realtime_android" and Config.class to RemoteConfigHolder; all access
 * goes through getInstance().
 */
public class MSCRenderRealtimeConfig extends RemoteConfigHolder<MSCRenderRealtimeConfig.Config> {

    private MSCRenderRealtimeConfig() {
        super("msc_render_realtime_android", Config.class);
    }

    /**
     * volatile, so a thread that sees a non-null instance under double-checked locking also sees
     * the finished object.
     */
    private static volatile MSCRenderRealtimeConfig instance;

    /**
     * Uses the same double-checked locking as MSCRenderConfig: the inner null test inside the lock
     * keeps racing threads from creating two instances.
     */
    public static MSCRenderRealtimeConfig getInstance() {
        if (instance == null) {
            synchronized (MSCRenderRealtimeConfig.class) {
                if (instance == null) {
                    instance = new MSCRenderRealtimeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 是否支持 input 和 textarea 的 placeholder 样式
     */
    public static boolean isInputTextAreaPlaceHolderStyleEnabled() {
        return getInstance().config.enableInputTextAreaPlaceHolderStyle;
    }

    /**
     * 是否禁用 input 和 textarea 的 placeholder 字号
     */
    public static boolean isInputTextAreaPlaceHolderFontSizeDisabled() {
        // Reads disableInputTextAreaPlaceHolderStyleFontSize, whose default is true, so the
        // placeholder font size is disabled unless the config object sets it to false.
        return getInstance().config.disableInputTextAreaPlaceHolderStyleFontSize;
    }

    /**
     * 是否启用 builtinStyle 功能
     */
    public static boolean isBuiltinStylesEnabled() {
        return getInstance().config.enableBuiltinStyles;
    }

    /**
     * 是否启用 button 功能
     */
    public static boolean isButtonEnabled() {
        return getInstance().config.enableButton;
    }

    /**
     * 是否启用 ComponentCheckbox 功能
     */
    public static boolean isComponentCheckboxEnabled() {
        return getInstance().config.enableComponentCheckbox;
    }

    /**
     * 是否启用 click-container 功能
     */
    public static boolean isClickContainerEnabled() {
        return getInstance().config.enableClickContainer;
    }

    /**
     * 是否启用 ComponentRadio 功能
     */
    public static boolean isComponentRadioEnabled() {
        return getInstance().config.enableComponentRadio;
    }

    public static boolean isSwiperPreCreateReLayoutFixEnabled() {
        return getInstance().config.enableSwiperPreCreateReLayoutFix;
    }

    /**
     * 是否启用 picker view
     */
    public static boolean isComponentPickerViewEnabled() {
        return getInstance().config.enableComponentPickerView;
    }

    /**
     * 是否修复 view opacity transform 问题
     */
    public static boolean isOpacityTransformFixEnabled() {
        return getInstance().config.enableOpacityTransformFix;
    }

    /**
     * 是否修复 view rotation query问题
     */
    public static boolean isViewRotationQueryFixEnabled() {
        return getInstance().config.enableViewRotationQueryFix;
    }

    /**
     * 是否启用 Label
     */
    public static boolean isComponentLabelEnabled() {
        return getInstance().config.enableComponentLabel;
    }

    public static boolean isLinearGradientAngleFixEnabled() {
        return getInstance().config.enableLinearGradientAngleFix;
    }

    /**
     * 是否按起止点的方向计算渐变线（而非只看斜率的正负）
     */
    public static boolean isGradientDirectionFixEnabled() {
        return getInstance().config.enableGradientDirectionFix;
    }

    /**
     * 是否启用自定义的 aria 内容描述
     */
    public static boolean isCustomAriaContentDescriptionEnabled() {
        return getInstance().config.enableCustomAriaContentDescription;
    }

    /**
     * 是否修复 Image 圆角
     */
    public static boolean isImageCornerFixEnabled() {
        return getInstance().config.enableImageCornerFix;
    }

    /**
     * 是否启用 Scroll-View 的 scroll-into-view API 的 offset
     */
    public static boolean isScrollIntoViewOffsetEnabled() {
        return getInstance().config.enableScrollIntoViewOffset;
    }

    public static boolean isPicassoExtraParamEnabled() {
        return getInstance().config.enablePicassoExtraParam;
    }


    /**
     * 是否修复 CustomFont 的fontWeight
     */
    public static boolean isCustomFontWeightFixEnabled() {
        return getInstance().config.enableFixCustomFontWeight;
    }


    /**
     * 是否关闭 RichText Font
     */
    public static boolean isRichTextFontDisabled() {
        // Named for the disabled state: the default false keeps rich text fonts on.
        return getInstance().config.disableRichTextFont;
    }

    /**
     * 是否关闭 RList observer 正则的修复
     */
    public static boolean isRListObserverRegexFixDisabled() {
        // Named for the disabled state: the default false keeps the observer regex fix applied.
        return getInstance().config.disableRListObserverRegexFix;
    }

    @Keep
    public static class Config {
        boolean enableInputTextAreaPlaceHolderStyle = true;

        boolean disableInputTextAreaPlaceHolderStyleFontSize = true;

        boolean enableBuiltinStyles = true;

        boolean enableButton = true;

        boolean enableComponentCheckbox = true;

        boolean enableClickContainer = true;

        boolean enableComponentRadio = true;

        boolean enableSwiperPreCreateReLayoutFix = true;

        boolean enableComponentPickerView = true;

        boolean enableOpacityTransformFix = true;

        boolean enableViewRotationQueryFix = true;

        boolean enableComponentLabel = true;

        boolean enableLinearGradientAngleFix = true;
        /**
         * Kept separate from enableLinearGradientAngleFix, so the two gradient fixes can be
         * switched independently.
         */
        boolean enableGradientDirectionFix = true;

        boolean enableCustomAriaContentDescription = true;

        boolean enableImageCornerFix = true;

        boolean enableScrollIntoViewOffset = true;

        boolean enablePicassoExtraParam = true;

        boolean enableFixCustomFontWeight = true;

        boolean disableRichTextFont = false;

        boolean disableRListObserverRegexFix = false;
    }
}
