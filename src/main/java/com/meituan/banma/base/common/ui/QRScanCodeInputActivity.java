/*
 * A click on the confirm button runs confirm. With empty input it shows a toast and keeps the page
 * open; otherwise it sets the result and finishes.
 */
package com.meituan.banma.base.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.banma.base.common.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码页"输入编码"打开的手动输入页（路由 qr_scan_code_input，为结果打开）：确认后以 RESULT_OK 返回
 * resultData {"resultValue": 输入的编码}，扫码页将其作为扫码结果。
 */
public class QRScanCodeInputActivity extends BaseActivity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_qr_scan_code_input);
        codeInput = (EditText) findViewById(R.id.et_scan_code);
        findViewById(R.id.btn_scan_code_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return "输入编码";
    }

    private void confirm() {
        // trim makes input of only spaces count as empty. For example, "  123 " becomes "123".
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入编码");
            return;
        }
        try {
            // The extra holds a JSON string, not the bare code. For example, 123 gives
            // {"resultValue":"123"}.
            setResult(Activity.RESULT_OK, new Intent().putExtra("resultData",
                    new JSONObject().put("resultValue", code).toString()));
        } catch (JSONException e) {
            // If the JSON cannot be built, the page stays open and no result is set.
            return;
        }
        finish();
    }
}
