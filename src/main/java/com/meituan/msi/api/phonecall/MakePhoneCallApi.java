/*
 * Turns a phone-number request into an Android dialer screen, optionally splitting a
 * slash-separated list and rewriting extensions so the dialer can reach them. makePhoneCall either
 * dials the raw number directly or passes it through splitNumbers and toDialableNumber, showing a
 * chooser dialog when several numbers remain. Every path ends in dialNumber or a dialog button
 * callback, each reporting exactly one success or error through the ApiContext.
 */
package com.meituan.msi.api.phonecall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakePhoneCallApi implements IMsiApi
{

    /**
     * Checked against the digits left after removing hyphens and commas, so "400-123-4567" counts
     * as a 400 number.
     */
    private static String hotline400Prefix = "400";
    private static String hotline800Prefix = "800";

    /**
     * An AlertDialog is built and shown here, which Android only allows on the main thread.
     */
    @MsiApiMethod(name = "makePhoneCall", request = PhoneCallParam.class, onUiThread = true)
    public void makePhoneCall(final PhoneCallParam param, final ApiContext apiContext)
    {
        final Activity context = apiContext.getActivity();

        // The activity both starts the dialer and hosts the chooser dialog, so without it the call
        // fails with 500/58999 before the parameters are read.
        if (context == null)
        {
            apiContext.error(500, "context is null", ApiResultSender.error(58999));
            return;
        }

        // When _mt is absent or dealSpecialTel is false, the number goes to the dialer exactly as
        // given, with no splitting or extension rewriting.
        if (param._mt != null && param._mt.dealSpecialTel)
        {
            // 若处理后有多个号码，弹窗选择拨打哪个号码
            final String rawNumber = param.phoneNumber;
            final String[] numberList = splitNumbers(rawNumber);
            // Input such as "" or "/" leaves no non-empty segment, so the raw string is dialed
            // unchanged.
            if (numberList.length == 0)
            {
                dialNumber(rawNumber, apiContext, context);
                return;
            }

            if (numberList.length == 1)
            {
                dialNumber(toDialableNumber(numberList[0]), apiContext, context);
                return;
            }

            // 需要让用户选择拨打哪个号码
            showNumberChooser(numberList, apiContext, context);
        }
        else
        {
            // 非特殊电话拨打
            dialNumber(param.phoneNumber, apiContext, context);
        }
    }


    /**
     * The result is reported from the listeners: picking an entry dials it, the cancel button
     * reports 400/20004, and back or an outside tap reports 400/20005.
     */
    private void showNumberChooser(final String[] numberList, final ApiContext apiContext, final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle("拨打电话")
                .setItems(numberList, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialNumber(toDialableNumber(numberList[which]), apiContext, context);
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        apiContext.error(400, "user cancel with click outset", ApiResultSender.error(20005));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        apiContext.error(400, "user click cancel button", ApiResultSender.error(20004));
                    }
                })
                .create()
                .show();
    }

    /**
     * Empty segments are dropped, so "123//456/" yields ["123", "456"].
     */
    private String[] splitNumbers(String rawNumber)
    {
        String[] split = rawNumber.split("/");
        List<String> result = new LinkedList<>();
        for (String s : split)
        {
            if (!TextUtils.isEmpty(s))
            {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * The checks run in a fixed order and the first match wins, so "40012345678-9" is treated as a
     * mobile number (11+ digits, one hyphen) and becomes "40012345678,,9".
     */
    private String toDialableNumber(String rawNumber)
    {
        String result = rawNumber;
        // 支持手机加分机号拨打，格式为 1xxxxxxxxxx-1234，拨打的时候转换为 1xxxxxxxxxx,,1234，在中间加两个逗号才能接通分机
        if (isMobileWithExtension(rawNumber))
        {
            result = rawNumber.replace("-", ",,");
        }
        else if (isLandlineWithExtension(rawNumber))
        {
            String[] split = rawNumber.split("-");
            // "010-12345678-123" splits into 3 parts and becomes "010-12345678,,123", while
            // "12345678-123" splits into 2 and becomes "12345678,,123".
            switch (split.length)
            {
                // 0xx-xxxxxxxx-xxxx 情况，两个分隔号
                case 3:
                    result = split[0] + "-" + split[1] + ",," + split[2];
                    break;
                // xxxxxxxx-xxxx 情况，仅一个分隔号，拨号转换为 xxxxxxxx,,xxxx
                case 2:
                    result = split[0] + ",," + split[1];
                    break;
                default:
            }
        }
        // 400-xxx-xxxx-xxx, 800-xxx-xxxx-xxx (电话号码加分机号码)
        else if (isSpecialServiceNumber(rawNumber))
        {
            // "400-123-4567-89" strips to "400123456789", and the first ten digits stay as the
            // main number, giving "4001234567,,89".
            result = rawNumber.replace("-", "");
            result = result.replace(",", "");
            if (result.length() > 10)
            {
                result = result.substring(0, 10) + ",," + result.substring(10);
            }
        }

        return result;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * Success is reported as soon as startActivity returns without throwing.
     */
    private void dialNumber(String phoneNumber, ApiContext apiContext, Context context)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The context may be a plain Context when called from the dialog path, and starting an
        // activity from a non-activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            apiContext.error(500, "startActivity exception " + e.getMessage(), ApiResultSender.error(20002));
            return;
        }

        apiContext.success("");
    }


    /**
     * 是否是特殊处理的号码
     */
    public static boolean isSpecialServiceNumber(String number)
    {
        if (TextUtils.isEmpty(number))
        {
            return false;
        }

        // 支持 xxx-yyy-zzzz-12345，xxx-yyy-zzzz,12345， xxx-yyy-zzzz,,12345 这三种，归一化为 xxx-yyy-zzzz,,12345 然后拨号

        String tmp = number.replace("-", "");
        tmp = tmp.replace(",", "");

        // 如果带分机号，号码最短不应该少于 11 位，这样避免了带逗号的座机：800-xxxxxxx 、xx-xxxx等问题
        if (tmp.length() > 10)
        {
            if (tmp.startsWith(hotline400Prefix) || tmp.startsWith(hotline800Prefix))
            {
                return true;
            }
        }
        return false;
    }

    // 判断是否是大陆座机带分机
    public static boolean isLandlineWithExtension(String number)
    {
        // The optional area code is "0" plus 2–3 digits, followed by a 7–8 digit number and a 1–6
        // digit extension, and the whole string must match.
        Pattern pattern = Pattern.compile("^(0\\d{2,3}\\-)?\\d{7,8}-\\d{1,6}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    // 判断是否是大陆手机带分机
    public static boolean isMobileWithExtension(String number)
    {
        // This takes 11–20 digits, one hyphen, and a 1–10 digit extension, and the pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("^\\d{11,20}-\\d{1,10}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }
}
