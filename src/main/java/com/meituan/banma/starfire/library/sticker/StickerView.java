/*
 * Keeps an ordered list of stickers drawn above this FrameLayout's children. On touch down it
 * picks the topmost sticker under the finger, moves it while the finger moves and reports a tap or
 * a drag when the finger lifts. handlingSticker, lastX/lastY and moved carry state between these
 * phases, so MOVE and UP act only on what DOWN selected. save() renders the parent, and this layer
 * with it, to a JPEG.
 */
package com.meituan.banma.starfire.library.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer over an image that holds stickers, lets the user drag them and renders them, together with
 * the views below it in the same parent, into a JPEG file.
 */
public class StickerView extends FrameLayout {

    /**
     * Besides the added, clicked and drag-finished events it shares with
     * OnStickerOperationListener, this listener also hears touch-down; both listeners can be set
     * and each shared event goes to both.
     */
    public interface StickerListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Set by addSticker or ACTION_DOWN; it stays set after ACTION_UP and is cleared only by a DOWN
     * that misses, removeAllStickers or configDefaultIcons.
     */
    private Sticker handlingSticker;
    private float lastX;
    private float lastY;
    /**
     * True once a MOVE has been applied since the last DOWN; on UP it decides between a drag and a
     * click.
     */
    private boolean moved;
    private boolean locked;
    private boolean constrained;
    private StickerListener stickerListener;
    private OnStickerOperationListener operationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Drops all stickers and the selection without invalidating, so the screen updates only on the
     * next redraw.
     */
    public void configDefaultIcons() {
        stickers.clear();
        handlingSticker = null;
    }

    /**
     * Same as initialize(): both only call configDefaultIcons().
     */
    public void init() {
        configDefaultIcons();
    }

    public void initialize() {
        configDefaultIcons();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.operationListener = listener;
    }

    public void addSticker(@NonNull Sticker sticker) {
        // Centres the sticker: a 500×300 view and a 100×100 sticker give a translation of
        // (200,100). Before layout the view size is 0, so the negative offsets clamp to 0 and the
        // sticker lands at the top-left.
        float dx = (getWidth() - sticker.getWidth()) / 2f;
        float dy = (getHeight() - sticker.getHeight()) / 2f;
        sticker.getMatrix().postTranslate(Math.max(dx, 0), Math.max(dy, 0));
        stickers.add(sticker);
        handlingSticker = sticker;
        if (stickerListener != null) {
            stickerListener.onStickerAdded(sticker);
        }
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public boolean hasNoStickers() {
        return isEmpty();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, then stickers in list order, so stickers sit above the children and
        // later stickers sit above earlier ones.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit test from the topmost sticker down; null when the touch misses all of them.
                handlingSticker = findSticker(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                if (handlingSticker != null && stickerListener != null) {
                    stickerListener.onStickerTouchedDown(handlingSticker);
                }
                // Returning false when nothing was hit means this view gets no more events from
                // that gesture, so MOVE and UP arrive only after a sticker was picked.
                return handlingSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    // Deltas are measured from the previous event, so the sticker follows the
                    // finger step by step.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (constrained) {
                        dx = clamp(dx, handlingSticker, true);
                        dy = clamp(dy, handlingSticker, false);
                    }
                    handlingSticker.getMatrix().postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    moved = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (handlingSticker != null) {
                    // A touch with no MOVE counts as a click; any MOVE, even one clamped to zero,
                    // makes it a drag.
                    if (moved) {
                        if (stickerListener != null) {
                            stickerListener.onStickerDragFinished(handlingSticker);
                        }
                        if (operationListener != null) {
                            operationListener.onStickerDragFinished(handlingSticker);
                        }
                    } else {
                        if (stickerListener != null) {
                            stickerListener.onStickerClicked(handlingSticker);
                        }
                        if (operationListener != null) {
                            operationListener.onStickerClicked(handlingSticker);
                        }
                    }
                }
                return true;
            // ACTION_CANCEL and multi-touch actions go to FrameLayout, so a cancelled gesture
            // fires no listener.
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Returns the delta that keeps the translation within [0, view size − sticker size], reading
     * only the matrix translation (values[2] for x, values[5] for y) and ignoring scale and
     * rotation. Example: view width 500, sticker 100, x at 380, delta +50: target = min(430, 400)
     * = 400, so 20 is returned. A sticker wider than the view gets max 0 and stays pinned at 0.
     */
    private float clamp(float delta, Sticker sticker, boolean horizontal) {
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        float position = horizontal ? values[2] : values[5];
        float max = horizontal ? getWidth() - sticker.getWidth() : getHeight() - sticker.getHeight();
        float target = Math.min(Math.max(position + delta, 0), Math.max(max, 0));
        return target - position;
    }

    private Sticker findSticker(float x, float y) {
        // Walks backwards, so the last-added sticker, which is drawn on top, wins when stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Draws the parent (the image under this layer) and the stickers into a bitmap of the given
     * size and writes it to file as a JPEG. Returns false when the file could not be written.
     */
    public boolean save(@NonNull File file, int width, int height) {
        // A non-positive width or height falls back to this view's size, at least 1×1, because
        // createBitmap rejects zero sizes.
        if (width <= 0 || height <= 0) {
            width = Math.max(getWidth(), 1);
            height = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The parent draws at its own pixel size without scaling. Since this view is one of its
        // children, the stickers are included through dispatchDraw. Without a View parent only
        // this layer is drawn.
        if (getParent() instanceof android.view.View) {
            ((android.view.View) getParent()).draw(canvas);
        } else {
            draw(canvas);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; compress returns false when encoding fails. A file that can't be
            // opened throws FileNotFoundException, an IOException caught below.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is recycled once writing is over, whether it succeeded or not.
            bitmap.recycle();
        }
    }
}
