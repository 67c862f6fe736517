/*
 * Opens the system SMS composer for a caller-supplied recipient list and message body, then
 * reports success. Both registered API names end in sendSms, which rejects a missing activity and
 * fills empty fields with empty strings. Comma-separated numbers are rejoined with semicolons
 * before they go into an smsto: URI.
 */
package com.meituan.msi.api.sendmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;

/**
 * Two API names are exposed here, and both run on the UI thread because they start an activity.
 */
public class SendSMSApi implements IMsiApi {

    /**
     * Older API name, kept only as a pass-through so callers using either spelling get identical
     * behaviour.
     */
    @MsiApiMethod(name = "sendSMS", onUiThread = true, request = SendSMSParams.class)
    @Deprecated
    public void sendSMS(SendSMSParams params, final ApiContext apiContext) {
        sendSms(params, apiContext);
    }

    @MsiApiMethod(name = "sendSms", onUiThread = true, request = SendSMSParams.class)
    public void sendSms(SendSMSParams params, final ApiContext apiContext) {
        // The activity is the only context used to launch the composer, so without one the call
        // fails before any parsing.
        Context activity = apiContext.getActivity();
        if (activity == null) {
            apiContext.onError("activity is null", ApiResultSender.errorCode(58999));
            return;
        }

        String body = params.content;
        if (TextUtils.isEmpty(body)) {
            body = "";
        }

        // An empty or null number is normalised to "" so that split below never runs on null.
        String tmpPhone = params.phoneNumber;
        if (TextUtils.isEmpty(tmpPhone)) {
            tmpPhone = "";
        }
        // Comma-separated input becomes semicolon-separated, for example "10086,,10010" splits to
        // ["10086","","10010"] and joins to "10086;10010".
        String phone = join(";", tmpPhone.split(","));
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }

        Uri smsUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        // The body extra is added only when text is present, so an empty message opens the
        // composer with nothing prefilled.
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("sms_body", body);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Success is reported as soon as the composer is started; whether the user actually sends
        // the message is not observed.
        apiContext.onSuccess("");
    }

    /**
     * Returns "" for a null or empty array; the first element is always appended even if empty,
     * and later empty elements are dropped, so ",5" gives ";5".
     */
    private String join(@NonNull CharSequence delimiter, String[] array) {
        if (null == array || array.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(array[0]);
        for (int i = 1; i < array.length; i++) {
            if (!TextUtils.isEmpty(array[i])) {
                stringBuilder.append(delimiter).append(array[i]);
            }
        }
        return stringBuilder.toString();
    }
}
