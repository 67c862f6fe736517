/*
 * Holds one set of dialog views, made in the constructor, and lets a page change them through
 * chained setters before or between shows. The AlertDialog is built on the first show from a
 * vertical layout of the title, the icon row, the message and a row holding the two buttons. It is
 * then reused, so later setter calls change the same dialog. Icons load from their URLs on
 * background threads and are placed in their views on the main thread through the shared handler.
 */
package com.meituan.android.yoda.widget.view.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The one dialog a verification page keeps and fills again for each prompt: an optional title, the
 * icons the server gives (loaded from their URLs), a message and two buttons. Each setter returns
 * the dialog so a page sets it up in one chain and then shows it; text sizes are in sp.
 */
public class YodaDialog {
    private final Context context;
    /**
     * Bound to the main looper, so icon results posted from loader threads update views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final LinearLayout iconsView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    private AlertDialog dialog;

    public YodaDialog(Context context) {
        this.context = context;
        titleView = new TextView(context);
        iconsView = new LinearLayout(context);
        messageView = new TextView(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
    }

    public YodaDialog setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public YodaDialog setMessage(String message, float textSize) {
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return this;
    }

    public YodaDialog setPositiveButton(String text, int textSize, View.OnClickListener listener) {
        return setButton(positiveButton, text, textSize, listener);
    }

    public YodaDialog setNegativeButton(String text, int textSize, View.OnClickListener listener) {
        return setButton(negativeButton, text, textSize, listener);
    }

    private YodaDialog setButton(Button button, String text, int textSize, View.OnClickListener listener) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setOnClickListener(listener);
        // A null or empty text hides the button. Its listener is a plain view click listener, so
        // it must dismiss the dialog itself when that is wanted.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** The icons shown above the message; null or empty shows none. */
    public YodaDialog setIcons(List<String> icons) {
        // Drops the previous icons first. The row's visibility is set from the child count at
        // once, before any load finishes, and a failed load hides only its own image.
        iconsView.removeAllViews();
        if (icons != null) {
            for (String icon : icons) {
                ImageView image = new ImageView(context);
                iconsView.addView(image);
                loadIcon(icon, image);
            }
        }
        iconsView.setVisibility(iconsView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    private void loadIcon(final String url, final ImageView image) {
        // One thread per icon opens the URL and decodes the stream. Any exception, such as a
        // malformed URL or an I/O error, hides that image instead.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                handler.post(() -> image.setImageBitmap(bitmap));
            } catch (Exception e) {
                handler.post(() -> image.setVisibility(View.GONE));
            }
        }, "yoda-dialog-icon").start();
    }

    public YodaDialog show() {
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            LinearLayout buttons = new LinearLayout(context);
            // A width of 0 with weight 1 gives the two buttons equal halves of the row; -2 is
            // WRAP_CONTENT for the height.
            buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, -2, 1));
            buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, -2, 1));
            content.addView(titleView);
            content.addView(iconsView);
            content.addView(messageView);
            content.addView(buttons);
            // The dialog is not cancelable, so back presses and outside taps leave it open; it
            // closes through dismiss.
            dialog = new AlertDialog.Builder(context, R.style.YodaAlertDialogStyle).setView(content)
                    .setCancelable(false).create();
        }
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        // False before the first show, when no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
