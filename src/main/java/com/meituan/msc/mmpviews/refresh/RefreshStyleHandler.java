/*
 * Draws a 24dp pull-to-refresh icon chosen by style and spins it while refreshing. The icon is
 * decoded from one of two embedded Base64 strings and scaled: "black" picks one, and any other
 * non-empty style picks the other. The host view passes its scroll offset and a threshold to draw.
 * Until the pull reaches that threshold the icon stays put, and beyond it the icon follows the
 * pull. start sets spinning and posts a SpinnerStarter 400 ms later, which runs a repeating
 * animator that steps rotation and invalidates the view; stop undoes both.
 */
package com.meituan.msc.mmpviews.refresh;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;

import java.lang.ref.WeakReference;

public class RefreshStyleHandler {


    // 默认下拉刷新图标
    private Bitmap bitmap;
    /**
     * Holds degrees applied in draw while spinning. The animator sets it to multiples of 30, from
     * 0 to 330.
     */
    private float rotation; // 旋转动画
    /**
     * Set by start and cleared by stop. draw uses it to choose rotated or static drawing, and
     * SpinnerStarter checks it so a post that fires after stop does nothing.
     */
    private boolean spinning;
    /**
     * Holds the most recently created SpinnerStarter; stop removes only this one from the handler
     * queue.
     */
    private Runnable animationTask;
    /**
     * Holds the running repeating animator, if any. It is cancelled before being replaced so that
     * only one updates rotation.
     */
    private ValueAnimator animator;
    /**
     * A null or "none" style disables drawing and animation.
     */
    private String style;
    /**
     * Bound to the Looper of the thread that constructs this object; used only to delay the
     * spinner start.
     */
    private final Handler handler = new Handler();

    private static final String blackIcon = "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAMAAAAPdrEwAAAAn1BMVEUAAAAgICAtLS0gICAfHx8eHh4gICAgICAgICAgICAdHR0gICAfHx8eHh4dHR0mJiYfHx8gICAaGhogICAeHh4gICAfHx8fHx8hISEgICAgICAgICApKSkgICAhISEgICAhISEhISEhISEjIyMgICAiIiIhISEhISEgICAhISEhISEgICAhISEhISEhISEgICAhISEgICAhISEgICAgICBQ/JWDAAAANXRSTlMACwW7OSDPj3ikNft8TyQJY6gO5EwQkmYXt/bmEtHgYBxJ+BVaKkTLvzCKfz9zbZ5UhJj38LlfaVoAAAQySURBVFjD7djbcqJAEIDhBkGRNYwQUYwIQzgYPJvd93+2ZaYROSmMu6nKRf67rU2+ND1Dqgz89HRk63lbAl/R6P391685fEHyH0b/keH/5/xm9C8H4PvS9sTc0h40IaIHSz5eX1+HToV+e2vSRJIsSYw+v2atTo9plC1L7GSPHqNXSgctZbRti61E9/jYg8c0Dm0L3scxp1fRI1qWGG1LIFbseYxeWw9ogvsQfokuHl/37j4tc9ki4hd7zelXA/LCOk34zDaI5+MlGd+jSXE9hJMHuO6kRlfP0IJn2iP9IRf0W4kmSMvwVCe0FxU6zIdGWoLnUvGSeG6Jfnevv5YELh45L3SoNsGT3AJvxehVMXTbxSNW2+7t5XC9HsdQzhryjawosA6M1oqhmxdPdlRVpc0HOQyHmb3euVAq8jwvs/38Oi4HfmloyyYVOFR5YYP+zGiGb/zyj13ykzxDLbx5VuUJKcoGbdBaBiO+3ENRyt7JIWkeTO0MyRU2jObUznJztdefBlzTx5s5bTt0S5LruzBYasulcS/Dwh5qIm+ZzWGkaft1jE+bQv+I5J6wRG+yev8Vmi03m+vkZtoHJk7usuyHX3nc3Lai9JDpDQ67npNui8HH3bRTXnJ3upnjH9AZRRiX3CP5POD4CDoLUXahd9Yhs82wxxQ0gx0ZRHIDhfS7e5YMP32PZLeaLfjttUr/c1wOrn1gy6g/7KR6PRXyFoN6GR70lUO9JQqYOWhp25eOS6JyLf0/tNKS3lzIsijoveo2Wr0dYz1T4BjpPRlxu5r1T5fv55fKtylM9qTXCVJKhGBraprmZwidkWQWBLHc/y4FJ5N1gM70WVaQ0J5yOuLweDyHzoKXF2YHe7cHTDXusibQ2f4la8ZKSdfufLOQT3E37TAa8Y6VJyeEWRcDeuQmaLMerDzeFiOf5nvomTG74Ur7yt0DulyOBC6rnKJ9d+Xh523LB+f2JIfLtGUUK4kC5/YvpbSVpj0tRt7GpacdzefzndwYNJpOfT8sHWdQnGfz8Cdj7DMpQ5NMHo3Sxn4Xi8yeta5cadARyr5UubZcHunAS6Mozde0yGzfr9whkuLgzamlSwZrtPZnZS5vbfw5u4mm4UzWgo9d+yjlshdo33K7iR6oUO3M5dEL8DRGH/PHyejM1uu3DD93dOfgOi4EH2s3yWiN5G8tH9u34LmOOLQCZVrK944rSZ6TY5QP0EZDhGPTZ2R5h7TRTlMc++UZOsFN+9BOQ4AnGYvLVn7x3IKeVGl7yuhpRITpCNcRwD0aFBxbEZUprmNH7tPER9sWpA84tA73aYg5PQ3EZAPlIzyi4YxjO0J0wOWR+pimOHYqRCtcjuAxDQmnDSFanmSyZnXREnsnzzIIJQWLwIIuGiQl0Ak8USeNfWcaNEYf4CsKGJ3AVyQnx2Py8+nq+f4CoB17Y7rvBcAAAAAASUVORK5CYII=";
    private static final String whiteIcon = "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAMAAAAPdrEwAAAABGdBTUEAALGPC/xhBQAAACBjSFJNAAB6JgAAgIQAAPoAAACA6AAAdTAAAOpgAAA6mAAAF3CculE8AAAC91BMVEVHcEy7u7vAwMDExMTV1dXExMTDw8PExMTFxcXGxsbg4ODExMTFxcXHx8fGxsa8vLy9vb28vLxISEgqKiouLi48PDy9vb28vLy+vr4rKysqKipbW1u8vLy8vLy7u7u+vr6/v78oKCgnJycpKSksLCwyMjK4uLi/v7+7u7szMzMvLy+3t7exsbErKys1NTW+vr7Dw8MnJye5ubm7u7u9vb26urouLi45OTm9vb1GRkYrKyu+vr68vLw8PDzAwMCcnJy7u7u9vb07OztISEi3t7exsbGzs7O1tbW1tbW2tra5ubnDw8PFxcU4ODg3Nzc4ODg6OjqysrK0tLS0tLS0tLTFxcU6Ojq1tbW3t7e0tLSkpKS5ubk7Ozuzs7O1tbW3t7dCQkKqqqqzs7O7u7s6Ojo8PDw6Ojo5OTm1tbU6Ojqzs7OysrK1tbWzs7O0tLSzs7OxsbFZWVmsrKyrq6utra2srKxISEhHR0dERERERERISEiqqqqrq6upqamqqqqpqamqqqpGRkZHR0erq6tHR0eoqKhYWFhISEipqamioqJYWFigoKChoaGioqKgoKBbW1tbW1taWlpaWlpeXl56enqfn5+goKChoaGenp5cXFxdXV2enp6ioqKfn59eXl5fX19dXV2enp6goKCgoKCenp6fn59fX19gYGBgYGBeXl6lpaVnZ2diYmKenp6bm5tra2uhoaFvb29dXV2hoaGcnJxfX1+VlZWUlJSUlJSRkZF0dHRzc3N0dHRvb29zc3NsbGxhYWGenp6WlpaUlJSTk5OVlZVycnJvb29xcXFiYmKbm5uUlJSTk5ORkZGZmZlzc3NhYWGVlZWTk5OGhoaHh4eDg4N5eXmQkJCGhoaIiIiGhoaDg4ODg4N1dXVvb2+SkpKHh4eDg4Nzc3N0dHRzc3ORkZGKioqBgYF+fn52dnaWlpZycnJxcXGRkZF1dXWUlJRvb2+QkJB0dHR1dXWUlJSTk5OQkJCEhIRvb2+FhYWDg4OFhYX///+FbMA0AAAA/HRSTlMACYzkCZT6+/39A+30FxODsR4MPVAJx/DYYG0FWO7v76FIbG5uLXTwOxc5NwFWHPBhJivr4BBuRCQOZmiqNEUDQ88iE10Uv+Pksth3eFt4eWh+4uOOu3qm42oHvnLixTFKGeCcVXt8btFjUsvh25rPQgzN19hmQYCFhk941lXD1KBkep6I1TSJE085D3XLtYWTko9TCsPLyotklDaryZV6Jh+Tx8eedZaVlAwskLspI6Q9k4huXZWyhBcXbZB+LB1sp72+vKahoKCCWJ+9u0CjRlBJRIKCQrpUsbCvraOUaqmlX6JXrBCtEJiLSHCWiDGIf3WgdmGor3dmYJ7FBdpaAAAAAWJLR0T8PA6jfwAAAAd0SU1FB+QIBhQlNfF1+EEAAAZtSURBVFjD7Zl7XFNlGMcPmKYzRUGcA8eSDRE5Oi9cRKUpgpuWAzcvhaKycF5SC7HM1OhiJnIXEYXAkAleEsJUzHsbwkmbmFZeElMj0sxLJpn6T+/7HnY529nOOfvE5+Mf/P7aeXn2/Tzn9zzP+54dMKxdrsrNvUMH9+faBN2x0/Odu3RsCzKvK0S/wGsDdLdOEN2527OM7u7Rw70nM9rTq5eXNzeyW28+n9+HgqFDewt8fHwEvpzQfYV+Ir7oRSZ0P38fsVgSwAndX+gnFIkCBzhHB/kDtEQ8kBM6GKD5In5vnjM0PgjYIZZIBnMzu4dQCNyWDnGGHuoPyGLxIG5kbNhwwBZJQ0Ido30FAC2RiIM4ojF3P6FQxJd6OEYPRDUMC+dKxkJDhDBv0QhH6AhYQ3HYSE/OaGwUqmTgaEfofggtieROxni9hbC5pS9R0F1M6MGk0QKZC2hsDHSELx3Lo8saHwTRYZIoV8gYNtoPph04ig4d4I+y7uUaGRsxHKUd0h1ddSfR5IX3SDgs4rBxrEBu0f0H2Cx5oCYJdCctQEdBVxxdeJE19LL5wuCBATR7Vcx4uVwxYRhlLXQiYIukInJ3fRmiX0EfPf0ReiR1Pw2apIyNjbPfYyerVHK1XD4lxnoxGjSJZdyHTJ06xOQ0qiFly/MOB+DYadPsR2i6SqVSq9WvTnwt3rLImwHZ0r62wUNRDQW4ZQWPnKkEXKBJNFknJCSo1HKFYtYYy+rsEDA4feyeEHwFcBCtdryoOKUylkTPsQ3GE2dpVEiAPt083Vjw6LGv98TsFNFP0MtCHpcEvYDkudp5NE0TM4Vkq4Hjco9QjLV8w80Za7VJEbQxsydoNKoEYIxaoZgfzXKC8YB5SqUp5QUOTwV84RsazSJkilwxI5gNOWiBUknWT6udGYk7DsTd+i8GtiwCicsViwYwk6OUrWZotXPDmZ4aei6BrgBbFIoJzOhJZnISm5kPHg9cAbao5zPHziO52jiWO6As+k0N7JYlzKFJzCbbKHTyYo1mfCJzYEQcMHkOt0ezmIVvubGJ840KiGAT54pw9l60C0oWQ1UoJwNxz2SqLN+On7w0xaRlpJa+zZ78zvJ3KVqxYvl7phNyZYqtVi1btpotOZLEUTWn9Y/vr7JVakrKB2zRH66g0UcO0UAfs0avoZEJvfITW6WmprI2ZC0d2mRI/MqlqVaC6Pc5lfFTqtZYygiab52N2IOB8GRPipLbZ/9ZUWJaGrujYO16bkdBekZmZmYWiwNsXHZO7oa8jazBvNX5mZmbNhVsZg7dUpiTk5ubvZ5luxV9BriAXJzFHJtdUoLgWz9nAS7dBqhAxWW67YzBeHnFjpKdOyF9C9Mjzq6MApRwcbFOl1/EnMjuLyoqSkoQe0Oes1cuvLQ9m8zk7ZVs3KvaWmFO3InlRV8WICsgOCuNZWXwapR4SeHevTk55VW0Meu+Ij0uLivT5e/bxQ4MlZwH4BUg8cKcvbn7abo8MavVCpDy5lLLnRyoOfi1ffShw0eOHjNfHT9BOg4Tz7ZnZxS0cnXfWMqHV+oN+tqT8bbB8Ufq6uoJq7vf/S1wnKTn2aG3IXKZbs8pq18astN6/Xe1xjO2wdUNDQRBHLUqh+wstHxHYWHhCTv0PkTOz0i3XvxerzfUGo3nyKvzP/x4nvz0U0MDTLuaYvn+HShx+6zTt5fpdNtKKWu7agyAfOECafbFS5d/vnKRtLqxEbCJq9TN43g5cLw82b4ybmdOVWLUjttnQEn/Qvp+DaKvkxE3Ght+BXk32TCqzq5lt1WVGgwG4PRvzeiq+dJlgP79Jnn3txohuv4QK5C9/gA5Qz9anaag8duNwG6C+NM1cpEe5FxrvCOjQWOyuw3AEoLY7QpZdhKRjfcwOjR+rBFYUk/cd+W11ikDbOkLf2G0aAx7AJukrv42ZzCeXgPJxhrzlDdfpqIP/Y2a5Cr708ukh6iGxhbMERprgk1CEDe4kiv1yOh/NjpGb7wFZ5KoO84RfQB2tHnEW9GPKGg47rCS/3Ij30PDYryDO0Pjd8m5qeKEbgFGg/awPsPs0dgx1CQEtyY5h5x+iDlHY4fh2NRVc0LHnwbk0+lM6JtHgCP3uf3zBEtvOdjSTFkh0VcoaOxm04Mm7o1tK1r0/6M2RMuuPQLo6y69ZWfSY4h+3BZkzPfJ06dPOHZDu6z0H4QGY0zNTFkuAAAAJXRFWHRkYXRlOmNyZWF0ZQAyMDIwLTA4LTA2VDEyOjM3OjUzKzA4OjAwbH0HwAAAACV0RVh0ZGF0ZTptb2RpZnkAMjAyMC0wOC0wNlQxMjozNzo1MyswODowMB0gv3wAAAAZdEVYdGV4aWY6TWFrZQBNT1NJbWFnZVNlcnZpY2VYRgD8AAAAAElFTkSuQmCC";
    /**
     * Weak references let a pending post avoid keeping the view or the handler object alive. run
     * abandons if either has been collected or spinning was cleared.
     */
    private static class SpinnerStarter implements Runnable {

        /**
         * Twelve steps of 30 degrees make one full turn.
         */
        private final int maxFrames = 12;
        private final WeakReference<View> viewRef;
        private final WeakReference<RefreshStyleHandler> styleRef;

        public SpinnerStarter(View v, RefreshStyleHandler style) {
            viewRef = new WeakReference<>(v);
            styleRef = new WeakReference<>(style);
        }

        public void run() {
            RefreshStyleHandler style = styleRef.get();
            if (style == null) {
                return;
            }
            if (!style.spinning) {
                return;
            }
            final View view = viewRef.get();
            if (view == null) {
                return;
            }

            // Runs ofInt(0, 11) linearly over 1600 ms, so each value lasts about 133 ms and the
            // icon jumps in 30-degree steps. With infinite repeats, 330 wraps back to 0,
            // continuing the turn.
            ValueAnimator start = ValueAnimator.ofInt(0, maxFrames - 1);
            start.setDuration(1600L);
            start.setInterpolator(new LinearInterpolator());
            start.setRepeatCount(ValueAnimator.INFINITE);
            start.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int frame = (int) animation.getAnimatedValue();
                    style.rotation = (float) frame * 30;
                    view.invalidate();
                }
            });
            // Cancels an earlier animator so that repeated start calls never leave two animators
            // writing rotation.
            if (style.animator != null) {
                style.animator.cancel();
            }
            style.animator = start;
            start.start();
        }
    }


    /**
     * scrollY is negative while pulled down, and totalDistance is the pull threshold. Nothing is
     * drawn when the handler is disabled or no bitmap can be built.
     */
    public void draw(Canvas canvas, int scrollY, int width, int height, Paint paint, int totalDistance) {
        if (!isEnabled()) {
            return; // 如果 style 为空或 "none"，不绘制下拉刷新
        }

        // The bitmap may have been recycled by release or setStyle, so it is rebuilt lazily here.
        if (null == bitmap || bitmap.isRecycled()) {
            initBitmap();
        }
        // initBitmap leaves bitmap null when style is empty.
        if (null == bitmap) {
            return;
        }
        // Below the threshold, the icon centre rests at half of totalDistance.
        float marginTop = totalDistance / 2f;

        float imgCenterX = width / 2f;
        paint.setColor(0xFF000000);
        int x = -scrollY;
        // At x == totalDistance, y equals marginTop, so the icon continues without a jump. For
        // example, with totalDistance 200 and scrollY -300, x is 300 and y = 300 - 100 = 200.
        if (x >= totalDistance) {
            int y = (int) (x - marginTop);
            if (spinning) {
                // Translating to the icon centre before rotating makes it spin about its own
                // centre. save/restore keeps the transform off later drawing.
                canvas.save();
                canvas.translate(imgCenterX, y);
                canvas.rotate(rotation);
                canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
                canvas.restore();
            } else {
                // The bitmap is built 24dp by 24dp, so half its width also centres it vertically.
                canvas.drawBitmap(bitmap, imgCenterX - (bitmap.getWidth() / 2f), y - (bitmap.getWidth() / 2f), paint);
            }
        } else {
            canvas.drawBitmap(bitmap, imgCenterX - bitmap.getWidth() / 2f, marginTop - bitmap.getHeight() / 2f, paint);
        }
    }

    /**
     * Later calls to draw render the rotated icon once spinning is true. The animator itself only
     * starts after the 400 ms delay, and only if stop has not run in between.
     */
    public void start(View view) {

        if (!isEnabled()) {
            return; // 如果 style 为空或 "none"，不绘制下拉刷新
        }
        spinning = true;
        animationTask = new SpinnerStarter(view, this);
        scheduleAnimation();
    }

    /**
     * rotation keeps its last value, but draw ignores it while spinning is false.
     */
    public void stop() {
        if (!isEnabled()) {
            return; // 如果 style 为空或 "none"，不绘制下拉刷新
        }
        spinning = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        handler.removeCallbacks(animationTask);
    }

    private void scheduleAnimation() {
        // The task reads spinning when it fires, not when it is posted.
        handler.postDelayed(animationTask, 400);
    }

    /**
     * Skips the reload when the style is unchanged and the bitmap is still usable. Otherwise it
     * frees the old bitmap before building one for the new style.
     */
    public void setStyle(String pendingStyle) {
        if (TextUtils.equals(style, pendingStyle) && bitmap != null && !bitmap.isRecycled()) {
            return;
        }
        recycleBitmap();
        style = pendingStyle;
        initBitmap();
    }

    /**
     * Decodes and scales the embedded string on each call. For a null or empty style it only logs,
     * so bitmap keeps its value, which is null after recycleBitmap.
     */
    private void initBitmap() {
        if (TextUtils.isEmpty(style)) {
            MSCLogger.log("MSCRefreshStyleHandler", "initBitmap error, mRefresherDefaultStyle null");
            return;
        }
        String icon = "black".equals(style) ? blackIcon : whiteIcon;
        byte[] iconBytes = Base64.decode(icon, Base64.DEFAULT);
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        // Both sides use the same dp size, which keeps the icon square and lets draw centre it
        // with either dimension.
        int width = PixelUtil.dpToPx(24.0);
        int height = PixelUtil.dpToPx(24.0);
        // Filtering smooths the downscaled image.
        bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }

    /**
     * If the bitmap is already recycled it stays referenced. Callers therefore test isRecycled as
     * well as null.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Frees only the bitmap; it does not cancel the animator or the pending start task. draw or
     * ensureBitmap rebuilds the bitmap from the current style.
     */
    public void release() {
        recycleBitmap();
    }

    /**
     * Applies the same lazy rebuild as draw, for callers that want the bitmap ready before
     * drawing.
     */
    public void ensureBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            initBitmap();
        }
    }

    /**
     * An empty string counts as enabled, but initBitmap then produces no bitmap, so draw returns
     * early.
     */
    public boolean isEnabled() {
        return style != null && !"none".equals(style);
    }
}
