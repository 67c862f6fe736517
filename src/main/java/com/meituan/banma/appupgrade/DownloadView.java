/*
 * A LinearLayout whose rate label, size label and progress bar are looked up after inflation and
 * written by simple setters.
 */
package com.meituan.banma.appupgrade;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadView extends LinearLayout {
    TextView rateText;
    TextView sizeText;
    ProgressBar progressBar;

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes; calling a setter before this point
        // finds the fields null.
        rateText = (TextView) findViewById(R.id.tv_download_rate);
        sizeText = (TextView) findViewById(R.id.tv_download_size);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }


    public void setDownloadRate(int rate){
        rateText.setText("正在下载 " + rate + "%");
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setDownloadSize(float downloadSize, float totalSize) {
        // Example: 2.86 and 10.0 show as "2.86M / 10.0M".
        sizeText.setText(downloadSize + "M / " + totalSize + "M");
    }
}
