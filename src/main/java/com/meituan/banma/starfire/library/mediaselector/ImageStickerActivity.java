/*
 * Lets the user place drawable stickers over a local image and saves the result as a new album
 * JPEG. start launches it for a result with the image path as an extra, and onCreate sizes the
 * source image to the screen and wires up the StickerView and buttons. Adding, resetting and the
 * StickerView's added and deleted callbacks each end in updateButtons, which keeps the save and
 * reset controls matched to whether any sticker exists. Saving sets RESULT_OK only when the
 * StickerView reports success, and the activity closes either way.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ImageStickerActivity extends AppCompatActivity implements View.OnClickListener, StickerView.StickerListener {

    /**
     * The caller gets the result under request code 120 and must pass a file path, not a content
     * URI, because onCreate wraps the extra in a File.
     */
    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, ImageStickerActivity.class);
        intent.putExtra("extra_sticker_uri", uri);
        activity.startActivityForResult(intent, 120);
    }

    private ImageView sourceImage;
    private StickerView stickerView;
    private TextView saveButton;
    private ImageView resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sticker);

        String stickerUri = getIntent().getStringExtra("extra_sticker_uri");
        // With an empty path the layout is shown, but no view is looked up and no listener is
        // attached.
        if(TextUtils.isEmpty(stickerUri)) return;
        sourceImage = (ImageView) findViewById(R.id.source_img);
        Uri uri = Uri.fromFile(new File(stickerUri));
        sourceImage.setImageURI(uri);
        // The image is made full screen width with wrapped height. It is also capped at the screen
        // width and the window's content height, so the saved output later follows the size the
        // image really takes on screen.
        ViewGroup.LayoutParams layoutParams = sourceImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sourceImage.setLayoutParams(layoutParams);
        sourceImage.setMaxWidth(ScreenUtils.getScreenWidth(this));
        sourceImage.setMaxHeight(ScreenUtils.getContentHeightFromWindow(this));

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Stickers start unlocked and unconstrained, so they can be moved, scaled and dragged
        // freely over the image.
        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setStickerListener(this);

        TextView addButton = (TextView) findViewById(R.id.add);
        addButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        // Reset starts hidden because no stickers exist yet; updateButtons at the end of onCreate
        // applies the same rule to the save button.
        resetButton.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A single space is set as the title, which leaves the toolbar with no visible title text.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateButtons();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add) {
            addSticker();
            updateButtons();
        } else if (view.getId() == R.id.reset) {
            stickerView.removeAllStickers();
            updateButtons();
        } else if (view.getId() == R.id.save) {
            File destFile = FileUtils.createAlbumFile(this, ".jpg");
            // The measured width and height of the source image give the output size, so this runs
            // only after layout has measured the view. RESULT_OK is set only on a successful save,
            // and the activity finishes in both cases, so a failed save returns the default
            // cancelled result.
            if (stickerView.save(destFile, sourceImage.getMeasuredWidth(), sourceImage.getMeasuredHeight())) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    private void addSticker() {
        // Each press adds another copy of the same drawable, so repeated presses stack several
        // stickers.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_one);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Save is enabled and reset is shown only while at least one sticker is present. For example,
     * after adding one sticker and deleting it, hasNoStickers is true again, so save turns off and
     * reset hides.
     */
    private void updateButtons() {
        saveButton.setEnabled(!stickerView.hasNoStickers());
        resetButton.setVisibility(stickerView.hasNoStickers() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStickerAdded(@NonNull Sticker sticker) {
        updateButtons();
    }

    @Override
    public void onStickerClicked(@NonNull Sticker sticker) {

    }

    @Override
    public void onStickerDeleted(@NonNull Sticker sticker) {
        updateButtons();
    }

    @Override
    public void onStickerDragFinished(@NonNull Sticker sticker) {

    }

    @Override
    public void onStickerTouchedDown(@NonNull Sticker sticker) {

    }

    @Override
    public void onStickerZoomFinished(@NonNull Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(@NonNull Sticker sticker) {

    }

}
