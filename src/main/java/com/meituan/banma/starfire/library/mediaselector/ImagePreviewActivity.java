/*
 * Full-screen pager that previews media items and returns the outcome to its caller. In type 1 the
 * user can delete items; in other types the user selects items against count limits. start packs
 * lists and limits into the intent. initViews reads them back, splits the selection by media type
 * and lays out the bars. initListeners must run after it, because its listeners use the views
 * initViews finds. selectedList, picList and videoList are kept in step on every toggle, and
 * deleteList collects removed files. finishWithResult hands all four lists back.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.library.widget.PreviewViewPager;
import com.meituan.banma.starfire.library.widget.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * Items shown in the pager, replaced from the intent in initViews; deleting an item removes it
     * here so the adapter drops its page.
     */
    private ArrayList<MediaBean> previewList = new ArrayList<>();
    /**
     * Selected items; picList and videoList split these same items by media type and are updated
     * alongside it, so the limit checks can count each kind.
     */
    private ArrayList<MediaBean> selectedList = new ArrayList<>();
    /**
     * Items whose files were deleted from disk, returned to the caller as deleteList.
     */
    private ArrayList<MediaBean> deleteList = new ArrayList<>();
    private ArrayList<MediaBean> picList = new ArrayList<>();
    private ArrayList<MediaBean> videoList = new ArrayList<>();

    /**
     * Zero-based start page: the title shows position + 1, so position 2 of 10 items reads 3/10.
     */
    private int position;
    /**
     * Limits default to 0 when the extra is absent, and 0 blocks every selection of that kind. A
     * maxTotalNum of -1 or less switches from the combined limit to the per-type limits.
     */
    private int maxPicsNum;
    private int maxVideosNum;
    private int maxTotalNum;
    private int type;
    private boolean imgSign = false;
    private PreviewViewPager previewPager;
    PagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private CheckBox selectCheckBox;
    private RelativeLayout selectBarLayout;
    private LinearLayout barLayout;
    private TextView selectText;
    private TextView selectNumText;
    private ImageView deleteImage;
    private ImageView playVideo;
    private TextView editorText;
    private BottomSheetDialog bottomDialog;
    /**
     * When true, the next toggleBars call hides the bars. It starts true, so the first call hides
     * them and enters fullscreen, and the flag then flips to false.
     */
    private boolean barHidden = true;

    /**
     * Extra keys written here must match the ones read in initViews; the caller receives
     * finishWithResult's lists under reqCode.
     */
    public static void start(Activity activity, ArrayList<MediaBean> previewList, ArrayList<MediaBean> selectedList, int maxPicsNum, int maxVideosNum, int maxTotalNum, int position, int type, boolean imgSign, int reqCode) {

        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("previewList", previewList);
        intent.putParcelableArrayListExtra("previewSelectList", selectedList);
        intent.putExtra("position", position);
        intent.putExtra("MaxPicsNum", maxPicsNum);
        intent.putExtra("MaxVideosNum", maxVideosNum);
        intent.putExtra("MaxTotalNum", maxTotalNum);
        intent.putExtra("type", type);
        intent.putExtra("imgSign", imgSign);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initViews();
        initListeners();
    }

    public void initViews() {

        // The empty lists the fields start with are replaced here. splitSelected must run after
        // selectedList is read, or it would split nothing.
        previewList = getIntent().getParcelableArrayListExtra("previewList");
        selectedList = getIntent().getParcelableArrayListExtra("previewSelectList");
        maxPicsNum = getIntent().getIntExtra("MaxPicsNum", 0);
        maxVideosNum = getIntent().getIntExtra("MaxVideosNum", 0);
        maxTotalNum = getIntent().getIntExtra("MaxTotalNum", 0);
        splitSelected();
        // position and type both default to 1 when the extras are missing; start always supplies
        // them.
        position = getIntent().getIntExtra("position", 1);
        type = getIntent().getIntExtra("type", 1);
        imgSign = getIntent().getBooleanExtra("imgSign", false);

        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        selectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        selectText = (TextView) findViewById(R.id.select_text);
        playVideo = (ImageView) findViewById(R.id.play_video);
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(previewPager.getCurrentItem());
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((position + 1) + "/" + previewList.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        selectNumText = (TextView) findViewById(R.id.select_num);
        updateSelectNum();

        selectCheckBox = (CheckBox) findViewById(R.id.checkbox_select);
        // Needs selectCheckBox and playVideo assigned above. It sets the play button and checkbox
        // for the starting item before the pager exists.
        updatePosition(position);

        editorText = (TextView) findViewById(R.id.editor_text);

        // Type 1 is the delete mode: selection controls are hidden, and the bottom bar appears
        // only when imgSign allows editing. Every other type keeps the checkbox and hides the
        // delete button.
        if (type == 1) {
            selectText.setVisibility(View.GONE);
            selectNumText.setVisibility(View.GONE);
            selectBarLayout.setVisibility(imgSign ? View.VISIBLE : View.GONE);
            selectCheckBox.setVisibility(View.GONE);
            editorText.setVisibility(imgSign ? View.VISIBLE : View.GONE);
        } else {
            deleteImage.setVisibility(View.GONE);
            editorText.setVisibility(imgSign ? View.VISIBLE : View.GONE);
        }

        previewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        pagerAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        previewPager.setAdapter(pagerAdapter);
        // Called after the adapter is attached so the target page exists.
        previewPager.setCurrentItem(position);
    }

    /**
     * Anything not marked PIC is counted as a video, so after this loop picList.size() +
     * videoList.size() equals the incoming selection size.
     */
    private void splitSelected() {
        for (MediaBean mediaBean : selectedList) {
            if (mediaBean.mediaType == MediaBean.MediaType.PIC) {
                picList.add(mediaBean);
            } else {
                videoList.add(mediaBean);
            }
        }
    }

    public void initListeners() {
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost page in view, so the play and edit
                // buttons follow that page. The edit button shows only for pictures when imgSign
                // is set.
                MediaBean mediaBean = previewList.get(position);
                playVideo.setVisibility(mediaBean.mediaType == MediaBean.MediaType.PIC ? View.GONE : View.VISIBLE);
                editorText.setVisibility(imgSign && mediaBean.mediaType == MediaBean.MediaType.PIC ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the title, then resyncs the play button and checkbox for the settled
                // page.
                toolbar.setTitle((position + 1) + "/" + previewList.size());
                updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when the click arrives, so isChecked is the new
                // state. A rejected selection must therefore be unchecked by hand.
                boolean isChecked = selectCheckBox.isChecked();
                // Limits apply only when checking in type 2; unchecking, and every other type, go
                // straight to updating the lists.
                if (isChecked && type == 2) {
                    // With a combined limit, e.g. maxTotalNum 9 with 5 pictures and 4 videos
                    // selected, 9 >= 9 blocks the new item whatever its type.
                    if (maxTotalNum > -1) {
                        boolean totalFlag = maxTotalNum == 0 || picList.size() + videoList.size() >= maxTotalNum;
                        if (totalFlag) {
                            showMaxNumDialog(R.string.message_total_pic_or_video_num, maxTotalNum);
                            selectCheckBox.setChecked(false);
                            return;
                        }
                    } else {
                        MediaBean currBean = previewList.get(previewPager.getCurrentItem());
                        // With per-type limits, e.g. maxPicsNum 3 with 3 pictures selected,
                        // picFlag is set. It blocks only when the current item is a picture, so a
                        // video can still be added while videoFlag is false.
                        boolean picFlag = maxPicsNum == 0 || picList.size() >= maxPicsNum;
                        boolean videoFlag = maxVideosNum == 0 || videoList.size() >= maxVideosNum;
                        if (picFlag || videoFlag) {
                            if (picFlag && currBean.mediaType == MediaBean.MediaType.PIC) {
                                showMaxNumDialog(R.string.message_max_pic_num, maxPicsNum);
                                selectCheckBox.setChecked(false);
                                return;
                            } else if (videoFlag && currBean.mediaType == MediaBean.MediaType.VIDEO) {
                                showMaxNumDialog(R.string.message_max_video_num, maxVideosNum);
                                selectCheckBox.setChecked(false);
                                return;
                            }
                        }
                    }

                }

                MediaBean currentMedia = previewList.get(previewPager.getCurrentItem());

                if (isChecked) {
                    selectedList.add(currentMedia);
                    if (currentMedia.mediaType == MediaBean.MediaType.PIC) {
                        picList.add(currentMedia);
                    } else if (currentMedia.mediaType == MediaBean.MediaType.VIDEO) {
                        videoList.add(currentMedia);
                    }
                } else {
                    // Removes only the first match by equals. The break is needed because removing
                    // from selectedList inside its own for-each would make the next iteration
                    // throw ConcurrentModificationException.
                    for (MediaBean check : selectedList) {
                        if (check.equals(currentMedia)) {
                            selectedList.remove(check);
                            if (currentMedia.mediaType == MediaBean.MediaType.PIC) {
                                picList.remove(currentMedia);
                            } else if (currentMedia.mediaType == MediaBean.MediaType.VIDEO) {
                                videoList.remove(currentMedia);
                            }
                            break;
                        }
                    }
                }
                updateSelectNum();
            }
        });

        // Finishing with isDone true tells the caller the user confirmed the selection; back and
        // navigation finish with false.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(previewPager.getCurrentItem());
            }
        });

        editorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaBean mediaBean = previewList.get(previewPager.getCurrentItem());
                if (mediaBean.mediaType == MediaBean.MediaType.PIC) {
                    // Only pictures open the sticker editor; taps on a video page do nothing.
                    ImageStickerActivity.start(ImagePreviewActivity.this, mediaBean.path);
                }
            }
        });
    }

    private void playVideo(int position) {
        // Returns quietly when no items remain.
        if (previewList.isEmpty()) {
            return;
        }
        MediaBean mediaBean = previewList.get(position);
        if (mediaBean.mediaType == MediaBean.MediaType.VIDEO) {
            // Only videos are launched; for pictures the button is already hidden by
            // updatePosition and onPageScrolled.
            VideoPreviewActivity.start(this, mediaBean.path, 3);
        }
    }

    /**
     * position is captured when the dialog opens, so confirming deletes the item that was on
     * screen at that moment.
     */
    private void showDeleteDialog(final int position) {
        if (previewList.isEmpty()) {
            return;
        }
        bottomDialog = new BottomSheetDialog(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        final TextView confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        TextView cancelButton = (TextView) rootView.findViewById(R.id.cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during deletion so repeated taps cannot run it again; it is re-enabled
                // only if the file could not be deleted.
                confirmButton.setEnabled(false);
                MediaBean mediaBean = previewList.get(position);
                File file = new File(mediaBean.path);
                // The file on disk is deleted first. Only on success is the item moved from
                // previewList to deleteList; otherwise a toast asks the user to retry.
                if (file.delete()) {
                    bottomDialog.dismiss();
                    previewList.remove(position);
                    deleteList.add(mediaBean);
                    // Deleting the only remaining item closes the screen with isDone false.
                    // Otherwise the title uses the new size, e.g. deleting at index 1 of 5 gives
                    // 2/4, and the adapter rebuilds its pages.
                    boolean isFinish = position == 0 && previewList.size() == 0;
                    if (isFinish) {
                        finishWithResult(false);
                    } else {
                        toolbar.setTitle((position + 1) + "/" + previewList.size());
                        pagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    confirmButton.setEnabled(true);
                    ToastUtil.showToast("删除失败请重试", true);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(rootView);
        bottomDialog.show();
    }

    /**
     * The done button and count badge depend on selectedList alone; with nothing selected, the
     * button is disabled and the badge hidden.
     */
    public void updateSelectNum() {
        boolean canPost = selectedList.size() != 0;
        selectText.setEnabled(canPost);
        if (canPost) {
            selectNumText.setVisibility(View.VISIBLE);
            selectNumText.setText(String.valueOf(selectedList.size()));
        } else {
            selectNumText.setVisibility(View.GONE);
        }
    }

    public void updatePosition(int position) {
        // Syncs the play button and checkbox to the item at position; called at start and whenever
        // a page settles.
        MediaBean mediaBean = previewList.get(position);
        playVideo.setVisibility(mediaBean.mediaType == MediaBean.MediaType.PIC ? View.GONE : View.VISIBLE);
        selectCheckBox.setChecked(isSelected(mediaBean));
    }

    /**
     * Linear scan by equals, the same matching the checkbox listener uses when removing.
     */
    public boolean isSelected(MediaBean item) {
        for (MediaBean mediaBean : selectedList) {
            if (mediaBean.equals(item)) {
                return true;
            }
        }
        return false;
    }

    private void setFullscreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sets only the fullscreen bit and leaves the other window flags as they are;
        // clearFullscreen masks the same bit off.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
    }

    private void clearFullscreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
    }

    public void toggleBars() {
        barLayout.setVisibility(barHidden ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(barHidden ? View.GONE : View.VISIBLE);
        // In type 1 the select bar also needs imgSign, as in initViews, so toggling never reveals
        // it when editing is off.
        if (type == 1) {
            selectBarLayout.setVisibility(barHidden || !imgSign ? View.GONE : View.VISIBLE);
        } else {
            selectBarLayout.setVisibility(barHidden ? View.GONE : View.VISIBLE);
        }

        if (barHidden) {
            setFullscreen();
        } else {
            clearFullscreen();
        }
        barHidden = !barHidden;
    }

    /**
     * Always reports RESULT_OK; isDone tells the caller whether the user confirmed, and the lists
     * reflect the selections and deletions made here.
     */
    public void finishWithResult(boolean isDone) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("outputList", selectedList);
        intent.putParcelableArrayListExtra("deleteList", deleteList);
        intent.putParcelableArrayListExtra("outputPicList", picList);
        intent.putParcelableArrayListExtra("outputVideoList", videoList);
        intent.putExtra("isDone", isDone);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showMaxNumDialog(int resId, int maxNum) {
        final TipDialog dialog = new TipDialog(this);
        // The limit fills the string resource's placeholder, so maxPicsNum 3 appears as 3 in the
        // message.
        dialog.setMessage(getString(resId, String.valueOf(maxNum)));
        dialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 120 with RESULT_OK closes this screen the same way as back, returning the
        // current lists with isDone false.
        if (resultCode == RESULT_OK && requestCode == 120) {
            finishWithResult(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a delete dialog that is still open so it is not left attached to the destroyed
        // activity.
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class that reads previewList directly, so deletions become visible to it as
     * soon as notifyDataSetChanged is called.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {
        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MediaBean mediaBean = previewList.get(position);
            // Each page is a new ImagePreviewFragment built from the item's path.
            return ImagePreviewFragment.newInstance(mediaBean.path);
        }

        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged, which lets a deletion shift later items into place.
            return POSITION_NONE;
        }
    }
}
