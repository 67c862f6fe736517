/*
 * Lets the user place stickers over an image file and saves the combined picture as a new album
 * JPEG. start launches it for a result with request code 120. onCreate shows the image at screen
 * width and wires up the StickerView and the add, reset and save buttons. Adding, deleting or
 * resetting stickers refreshes the buttons, so save is enabled and reset is shown only while
 * stickers exist. Save sets RESULT_OK only when StickerView.save succeeds and finishes either way;
 * the result carries no data intent.
 */
package com.meituan.banma.starfire.library.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.sticker.DrawableSticker;
import com.meituan.banma.starfire.library.sticker.Sticker;
import com.meituan.banma.starfire.library.sticker.StickerView;
import com.meituan.banma.starfire.library.utils.FileUtils;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

import java.io.File;

/**
 * 图片添加贴纸
 */
public class ImageStickerActivity extends AppCompatActivity implements View.OnClickListener, StickerView.OnStickerOperationListener {
    private ImageView sourceImage;
    private StickerView stickerView;
    private TextView saveButton;
    private ImageView resetButton;

    /**
     * The caller matches request code 120 in onActivityResult. The extra key must match the one
     * read in onCreate.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageStickerActivity.class);
        intent.putExtra("extra_sticker_uri", path);
        activity.startActivityForResult(intent, 120);
    }

    /**
     * Each tap adds another sticker built from the same bundled drawable.
     */
    private void addSticker() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_one);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Both controls depend only on whether the sticker view holds any sticker.
     */
    private void updateButtons() {
        saveButton.setEnabled(!stickerView.isEmpty());
        resetButton.setVisibility(stickerView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        updateButtons();
    }

    @Override
    public void onStickerClicked(Sticker sticker) { }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        updateButtons();
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) { }

    @Override
    public void onStickerZoomFinished(Sticker sticker) { }

    @Override
    public void onStickerFlipped(Sticker sticker) { }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) { }

    @Override
    public void onClick(View v) {
        // The add and reset branches fall through to updateButtons at the end. The save branch
        // returns early because the activity is finishing.
        if (v.getId() == R.id.add) {
            addSticker();

        } else if (v.getId() == R.id.reset) {
            stickerView.removeAllStickers();

        } else {
            if (v.getId() == R.id.save) {
                File output = FileUtils.createAlbumFile(this, ".jpg");
                // Passes the source image's measured on-screen size as the output dimensions.
                if (stickerView.save(output, sourceImage.getMeasuredWidth(), sourceImage.getMeasuredHeight())) {
                    setResult(RESULT_OK);
                }
                // When the save fails, finishing leaves the activity's default RESULT_CANCELED in
                // place.
                finish();
            }
            return;
        }
        updateButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sticker);
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("extra_sticker_uri");
        // With an empty path only the layout is set, so no listeners are wired and the fields stay
        // null.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        sourceImage = (ImageView) findViewById(R.id.source_img);
        sourceImage.setImageURI(Uri.fromFile(new File(imagePath)));
        // 宽度撑满屏幕，高度自适应，最大不超过屏幕尺寸
        ViewGroup.LayoutParams layoutParams = sourceImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sourceImage.setLayoutParams(layoutParams);
        sourceImage.setMaxWidth(ScreenUtils.getScreenWidth(this));
        sourceImage.setMaxHeight(ScreenUtils.getRealScreenHeight(this));
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.initialize();
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setOnStickerOperationListener(this);
        TextView addButton = (TextView) findViewById(R.id.add);
        addButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        // Hidden at first, matching the empty sticker view that updateButtons checks below.
        resetButton.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A single space leaves the toolbar title visually blank.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // There are no stickers yet, so this disables save from the start.
        updateButtons();
    }
}
