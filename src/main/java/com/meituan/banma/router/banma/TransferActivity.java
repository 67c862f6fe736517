/*
 * Passes the transfer_protocol extra from its Intent to BanmaRouter.jump and then finishes at
 * once.
 */
package com.meituan.banma.router.banma;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.meituan.banma.router.base.BanmaRouter;

public class TransferActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added to the window, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        openTransferProtocol();
    }

    private void openTransferProtocol() {
        BanmaRouter.jump(getIntent().getStringExtra("transfer_protocol"));
        finish();
    }
}
