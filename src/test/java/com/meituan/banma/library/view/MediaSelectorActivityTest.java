package com.meituan.banma.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.banma.library.R;
import com.meituan.banma.library.adapter.MediaAdapter;
import com.meituan.banma.library.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The media picker on the app's album: the captured pictures and videos fill the grid, a pick
 * within the limits comes back to the caller as "outputList", a pick past them is refused with a
 * message; a picture opens in the preview pager and a video in the player.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaSelectorActivityTest {

    private static void album(String... names) throws Exception {
        File dir = new File(FileUtils.getAlbumDirectory(RuntimeEnvironment.getApplication()));
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
    }

    private static void waitForLoad(RecyclerView list) throws Exception {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() <= 1); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pickerReturnsThePickedPictureAndRefusesOnePastTheLimit() throws Exception {
        album("1700000000000.jpg", "1700000001000.jpg", "1700000002000.mp4");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectorActivity.startWithLimits(caller, 1, 0);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectorActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MediaSelectorActivity> controller = Robolectric.buildActivity(MediaSelectorActivity.class, intent).setup();
        MediaSelectorActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.folder_list);
        waitForLoad(list);
        MediaAdapter adapter = (MediaAdapter) list.getAdapter();
        // two pictures, one video, and the tip row
        assertEquals(4, adapter.getItemCount());
        assertEquals(MediaBean.MediaType.VIDEO, adapter.getMediaList().get(2).mediaType);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.check).performClick();
        assertEquals(1, adapter.getSelectedList().size());
        // a second picture is past the limit of one
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).performClick();
        assertEquals(1, adapter.getSelectedList().size());

        activity.findViewById(R.id.select_text).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<MediaBean> out = shadow.getResultIntent().getParcelableArrayListExtra("outputList");
        assertEquals(1, out.size());
        assertTrue(out.get(0).path.endsWith("1700000000000.jpg"));
    }

    @Test
    public void aPictureOpensInThePreviewPager() throws Exception {
        album("1700000000000.jpg");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectorActivity.start(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        MediaSelectorActivity activity = Robolectric.buildActivity(MediaSelectorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.folder_list);
        waitForLoad(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent preview = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        FragmentActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertNotNull(previewActivity.findViewById(R.id.preview_pager));
    }

    @Test
    public void aPictureDeletedInThePreviewLeavesTheGrid() throws Exception {
        album("1700000000000.jpg");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectorActivity.start(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        MediaSelectorActivity activity = Robolectric.buildActivity(MediaSelectorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.folder_list);
        waitForLoad(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent preview = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        FragmentActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(previewActivity.isFinishing());

        // The result comes back parcelled, as the system hands it from one activity to another.
        Parcel parcel = Parcel.obtain();
        Shadows.shadowOf(previewActivity).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        result.setExtrasClassLoader(activity.getClassLoader());
        Shadows.shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, result);
        View noPhotoTip = activity.findViewById(R.id.no_photo_tip);
        for (int i = 0; i < 100 && noPhotoTip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, noPhotoTip.getVisibility());
    }

    @Test
    public void videoPreviewWithoutAVideoCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewActivity.start(caller, "");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
