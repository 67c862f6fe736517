/*
 * Holds the safe-mode screen's texts in static fields and fills them from an XML resource.
 * loadStrings walks the parser until the end of the document. For each string element with a name
 * attribute, it steps once to the text and stores it in the field for that name. Names not in the
 * switch are skipped. Fields with no matching element keep their previous value, which is empty at
 * first.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class SafeModeStrings {
    public static String safeMode = "";
    public static String safeModeTryFix = "";
    public static String safeModeHasFix = "";
    public static String safeModeHasClean = "";
    public static String safeModeNeedUpgrade = "";
    public static String safeModeSolution1 = "";
    public static String safeModeSolution2 = "";
    public static String safeModeRestartApp = "";
    public static String safeModeToUpgrade = "";
    public static String safeModeExit = "";
    public static String safeModeCustomerServicePhoneNumber = "";
    public static String safeModeHotfixFailure = "";

    /**
     * Reads stringResId through getXml, so it must be an XML resource rather than a values string.
     * Any exception stops the walk and is printed, and fields set before it keep their new values.
     * The parser is closed in finally.
     */
    public static void loadStrings(Context context, int stringResId) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(stringResId);
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("string".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        if (name != null) {
                            // One step from the start tag reaches the text. For an empty element
                            // it lands on the end tag, whose text is null, so the field becomes
                            // empty.
                            parser.next();
                            String value = parser.getText();
                            if (value == null) {
                                value = "";
                            }
                            switch (name) {
                                case "safe_mode":
                                    safeMode = value;
                                    break;
                                case "safe_mode_try_fix":
                                    safeModeTryFix = value;
                                    break;
                                case "safe_mode_has_fix":
                                    safeModeHasFix = value;
                                    break;
                                case "safe_mode_has_clean":
                                    safeModeHasClean = value;
                                    break;
                                case "safe_mode_need_upgrade":
                                    safeModeNeedUpgrade = value;
                                    break;
                                case "safe_mode_solution_1":
                                    safeModeSolution1 = value;
                                    break;
                                case "safe_mode_solution_2":
                                    safeModeSolution2 = value;
                                    break;
                                case "safe_mode_restart_app":
                                    safeModeRestartApp = value;
                                    break;
                                case "safe_mode_to_upgrade":
                                    safeModeToUpgrade = value;
                                    break;
                                case "safe_mode_exit":
                                    safeModeExit = value;
                                    break;
                                case "safe_mode_customer_service_phone_number":
                                    safeModeCustomerServicePhoneNumber = value;
                                    break;
                                case "safe_mode_hotfix_failure":
                                    safeModeHotfixFailure = value;
                                    break;
                            }
                        }
                    }
                }
                // Advances after every event, including the text just read, so each element is
                // visited once.
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
