/*
 * Shows a swipeable preview of media items, lets the user select items within count limits, delete
 * files, play videos or open the picture editor, and then returns the outcome to the caller. start
 * packs the extras, and onCreate runs initData and then initListeners. initData reads those
 * extras, splits the preselected items into picture and video lists, binds the views and builds
 * the pager; the listeners read these fields, so initData must run first. Every exit goes through
 * returnResult, which sends back the selection, the per-type split and the deleted items.
 */
package com.meituan.banma.starfire.library.view;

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
import com.meituan.banma.starfire.library.bean.MediaBean;
import com.meituan.banma.library.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {


    /**
     * Request code that onActivityResult watches for; a RESULT_OK under this code closes the
     * preview.
     */
    private static final int REQUEST_EDIT = 0x78;
    private TextView selectText;
    private TextView selectNumView;
    private Toolbar toolbar;
    private CheckBox checkBox;
    /**
     * Pager adapter; showDeleteDialog calls notifyDataSetChanged on it after removing an item.
     */
    PagerAdapter adapter;
    private PreviewViewPager previewPager;
    private ArrayList<MediaBean> previewList = new ArrayList();
    /**
     * Current selection; picList and videoList hold the same items split by type, and the checkbox
     * handler updates all three together.
     */
    private ArrayList<MediaBean> selectList = new ArrayList();
    /**
     * Items whose files were deleted on disk, reported back under "deleteList".
     */
    private ArrayList<MediaBean> deleteList = new ArrayList<>();

    private ArrayList<MediaBean> picList = new ArrayList();
    private ArrayList<MediaBean> videoList = new ArrayList();

    /**
     * Starting page index, read from the "position" extra.
     */
    private int position;
    private int maxPicsNum;
    /**
     * Screen mode from the "type" extra: 1 shows delete and hides the selection controls; any
     * other value hides delete, and only 2 applies the selection limits.
     */
    private int type;
    private ImageView deleteImage;
    private ImageView playVideoButton;
    private TextView editorText;
    private LinearLayout barLayout;
    /**
     * When true, the select bar (in mode 1) and the edit entry for pictures are shown.
     */
    private boolean imgSign = false;
    private int maxVideosNum;
    /**
     * A value above -1 selects one combined limit for pictures plus videos; otherwise the two
     * per-type limits apply.
     */
    private int maxTotalNum;


    /**
     * Formats the string resource with the limit as its argument and shows it in a TipDialog that
     * the confirm button closes.
     */
    private void showTip(int type, int maxNum){
        final TipDialog dialog = new TipDialog(this);
        dialog.setMessage(getString(type, String.valueOf(maxNum)));
        dialog.setListener(new TipDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The extra keys must match the ones initData reads: previewNum becomes "position", maxNum
     * becomes "MaxPicsNum" and select becomes "type".
     */
    public static void start(Activity activity,ArrayList<MediaBean> previewList,ArrayList<MediaBean> previewSelectList, int maxNum, int maxVideosNum, int totalNum, int previewNum, int select, boolean imgSign, int requestCode){
        Intent intent = new Intent(activity,PreviewActivity.class);
        intent.putParcelableArrayListExtra("previewList", previewList);
        intent.putParcelableArrayListExtra("previewSelectList", previewSelectList);
        intent.putExtra("position", previewNum);
        intent.putExtra("MaxPicsNum", maxNum);
        intent.putExtra("MaxVideosNum", maxVideosNum);
        intent.putExtra("MaxTotalNum", totalNum);
        intent.putExtra("type", select);
        intent.putExtra("imgSign", imgSign);
        activity.startActivityForResult(intent, requestCode);
    }

    private BottomSheetDialog bottomDialog;
    /**
     * Opens the player only for VIDEO items and passes 3 as the source, which the player reports
     * as "biz".
     */
    private void openVideo(int previewNum){
        if(previewList.isEmpty()){
            return;
        }
        MediaBean mediaBean = previewList.get(previewNum);

       if(mediaBean.mediaType == MediaBean.MediaType.VIDEO){
            VideoPreviewActivity.start(this,mediaBean.path,3);
        }
    }
    /**
     * Asks for confirmation, then deletes the file itself; the list, the deleted set and the pager
     * change only if the delete succeeds.
     */
    private void showDeleteDialog(final int position) {
        if(previewList.isEmpty()){
            return;
        }

        bottomDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_dialog,null);
        final TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled during the attempt to block repeated taps; it is enabled again only if
                // the delete fails.
                confirmButton.setEnabled(false);

                MediaBean selectMediaBean = previewList.get(position);
                File selectFile = new File(selectMediaBean.path);
                boolean deleted = selectFile.delete();
                if (deleted) {
                    bottomDialog.dismiss();
                    previewList.remove(position);
                    deleteList.add(selectMediaBean);

                    // Once the last item is gone there is nothing left to page, so the screen
                    // closes with isDone false.
                    if (position == 0 && previewList.size() == 0) {
                        returnResult(false);
                    } else {
                        // The pager now shows the next item at the same index; e.g. deleting index
                        // 2 of 5 gives the title "3/4".
                        toolbar.setTitle(position + 1 + "/" + previewList.size());
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    // Failure keeps the dialog open and lets the user retry after a toast.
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
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Appends to the type lists without clearing them, so it runs once, in initData.
     */
    private void classifySelected(){
        for (MediaBean mediaBean : selectList) {
            if (mediaBean.mediaType == MediaBean.MediaType.PIC) {
                picList.add(mediaBean);
            } else {
                videoList.add(mediaBean);
            }
        }
    }

    private RelativeLayout selectBarLayout;

    /**
     * The window changes only when the modified attributes are set back; exitFullScreen clears the
     * same flag.
     */
    private void enterFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    private void exitFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    /**
     * Shows the play button for any non-picture item and makes the checkbox reflect the current
     * selection.
     */
    public void updateForPosition(int index){
        MediaBean media = previewList.get(index);

        playVideoButton.setVisibility(media.mediaType == MediaBean.MediaType.PIC ? View.GONE : View.VISIBLE);
        // setChecked does not fire the click listener, so the selection lists stay unchanged here.
        checkBox.setChecked(isSelected(media));
    }

    /**
     * Closes with RESULT_OK every time; isDone is true only when the select text is tapped.
     */
    public void returnResult(boolean isDone){
        Intent outIntent = new Intent();
        outIntent.putParcelableArrayListExtra("outputList", selectList);
        outIntent.putParcelableArrayListExtra("deleteList", deleteList);
        outIntent.putParcelableArrayListExtra("outputPicList", picList);
        outIntent.putParcelableArrayListExtra("outputVideoList", videoList);
        outIntent.putExtra("isDone", isDone);
        setResult(RESULT_OK, outIntent);
        finish();
    }

    /**
     * Linear scan by equals, so a different instance equal to a selected item counts as selected.
     */
    public boolean isSelected(MediaBean media){
        for (MediaBean mediaBean: selectList) {
            if (mediaBean.equals(media)){
                return true;
            }
        }
        return false;
    }

    public void initData() {

        previewList = getIntent().getParcelableArrayListExtra("previewList");
        selectList = getIntent().getParcelableArrayListExtra("previewSelectList");
        maxPicsNum = getIntent().getIntExtra("MaxPicsNum", 0);
        maxVideosNum = getIntent().getIntExtra("MaxVideosNum", 0);
        maxTotalNum = getIntent().getIntExtra("MaxTotalNum", 0);

        // Must follow reading selectList, because it splits that list into picList and videoList.
        classifySelected();


        // Defaults: page 1 if no position is given, and mode 1 if no type is given.
        position = getIntent().getIntExtra("position", 1);
        type = getIntent().getIntExtra("type", 1);
        imgSign = getIntent().getBooleanExtra("imgSign",false);
        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        selectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        selectText = (TextView) findViewById(R.id.select_text);
        playVideoButton = (ImageView) findViewById(R.id.play_video);
        // previewPager is assigned further down, but this listener reads it only when tapped.
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(previewPager.getCurrentItem());
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((position + 1) + "/" + previewList.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        selectNumView = (TextView) findViewById(R.id.select_num);
        updateSelectCount();

        checkBox = (CheckBox) findViewById(R.id.checkbox_select);

        // Needs playVideoButton and checkBox, both bound above.
        updateForPosition(position);

        editorText = (TextView)findViewById(R.id.editor_text);
        if (type == 1) {
            selectText.setVisibility(View.GONE);
            selectNumView.setVisibility(View.GONE);
            selectBarLayout.setVisibility(imgSign ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(View.GONE);
            editorText.setVisibility(imgSign ? View.VISIBLE : View.GONE);
        } else {
            deleteImage.setVisibility(View.GONE);
            editorText.setVisibility(imgSign ? View.VISIBLE : View.GONE);
        }

        previewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        // The adapter reads previewList live, so it is created after that list is loaded.
        adapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        previewPager.setAdapter(adapter);
        previewPager.setCurrentItem(position);

    }


    public void initListeners(){



        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs during drags with the index of the leftmost visible page, so the play and
                // edit controls follow the item being dragged.
                MediaBean mediaBean = previewList.get(position);
                playVideoButton.setVisibility(mediaBean.mediaType == MediaBean.MediaType.PIC ? View.GONE : View.VISIBLE);
                editorText.setVisibility(imgSign && mediaBean.mediaType == MediaBean.MediaType.PIC ? View.VISIBLE : View.GONE);
            }


            @Override
            public void onPageSelected(int position) {
                // Keeps the title "index+1/size" and the checkbox in step with the settled page.
                toolbar.setTitle((position + 1) + "/" + previewList.size());

                updateForPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(false);
            }
        });

        // By the time the click arrives the box has already toggled, so isChecked is the new
        // state; a blocked check is undone with setChecked(false).
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox.isChecked();
                if (isChecked && type == 2) {
                    if(maxTotalNum > -1){
                        // A limit of 0 blocks every selection; e.g. maxTotalNum 9 with 6 pictures
                        // and 3 videos gives 9 >= 9, so the tip is shown.
                        boolean maxTotalNumExcess = maxTotalNum == 0 || picList.size() + videoList.size() >= maxTotalNum;
                        if (maxTotalNumExcess) {
                            showTip(R.string.message_total_pic_or_video_num, maxTotalNum);
                            checkBox.setChecked(false);
                            return;
                        }
                    } else {

                        MediaBean mediaBean = previewList.get(previewPager.getCurrentItem());
                        boolean maxPicExcess = maxPicsNum == 0 || picList.size() >= maxPicsNum;
                        boolean maxVideoExcess = maxVideosNum == 0 || videoList.size() >= maxVideosNum;
                        // Only the limit for the current item's type blocks it; e.g. pictures at
                        // their cap still allow a video while videos are under their cap.
                        if (maxPicExcess || maxVideoExcess) {
                            if (maxPicExcess && mediaBean.mediaType == MediaBean.MediaType.PIC) {
                                showTip(R.string.message_max_pic_num, maxPicsNum);
                                checkBox.setChecked(false);
                                return;
                            }
                            if (maxVideoExcess && mediaBean.mediaType == MediaBean.MediaType.VIDEO) {
                                showTip(R.string.message_max_video_num, maxVideosNum);
                                checkBox.setChecked(false);
                                return;
                            }
                        }
                    }
                }
                MediaBean mediaBean = previewList.get(previewPager.getCurrentItem());
                if (!isChecked) {
                    // The loop stops right after the remove, so the for-each iterator is never
                    // advanced over the changed list.
                    for (MediaBean bean : selectList) {
                        if (bean.equals(mediaBean)) {
                            selectList.remove(bean);
                            switch (mediaBean.mediaType) {
                                case PIC:
                                    picList.remove(mediaBean);
                                    break;
                                case VIDEO:
                                    videoList.remove(mediaBean);
                                    break;
                            }
                            break;
                        }
                    }
                } else {
                    // Adds to both the overall list and the type list so the limit counts above
                    // stay accurate.
                    selectList.add(mediaBean);
                    switch (mediaBean.mediaType) {
                        case PIC:
                            picList.add(mediaBean);
                            break;
                        case VIDEO:
                            videoList.add(mediaBean);
                            break;
                    }
                }
                updateSelectCount();

            }
        });

        // Finishing through this control is the only path that reports isDone true.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(true);
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(previewPager.getCurrentItem());
            }
        });

        // Opens the editor only for pictures; a RESULT_OK under REQUEST_EDIT then closes this
        // screen.
        editorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               MediaBean media = previewList.get(previewPager.getCurrentItem());
                if (media.mediaType == MediaBean.MediaType.PIC) {
                    ImageStickerActivity.start(PreviewActivity.this, media.path);
                }
            }
        });
    }

    /**
     * The select text is disabled and the badge is hidden while nothing is selected; otherwise the
     * badge shows the count.
     */
    public void updateSelectCount() {
        boolean hasSelected = selectList.size() != 0;
        selectText.setEnabled(hasSelected);
        if (hasSelected) {
            selectNumView.setVisibility(View.VISIBLE);
            selectNumView.setText(String.valueOf(selectList.size()));
        } else {
            selectNumView.setVisibility(View.GONE);
        }
    }

    /**
     * When true, the next toggleBars call hides the bars and enters full screen; each call flips
     * it, so calls alternate.
     */
    private boolean barsHidden = true;

    public void toggleBars() {
        barLayout.setVisibility(barsHidden ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(barsHidden ? View.GONE : View.VISIBLE);
        // In mode 1 the select bar is shown only when imgSign is set; in other modes it follows
        // the other bars.
        selectBarLayout.setVisibility(type == 1 ? (barsHidden ? View.GONE : (imgSign ? View.VISIBLE : View.GONE)) : (barsHidden ? View.GONE : View.VISIBLE));
        if (barsHidden)
            enterFullScreen();
        else
            exitFullScreen();
        barsHidden = !barsHidden;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, including cancelled edits, leave the preview open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT) {
            returnResult(false);
        }
    }

    @Override
    public void onBackPressed() {
        returnResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed prevents a
        // leaked-window error.
        if(bottomDialog != null) {
            if(bottomDialog.isShowing()) bottomDialog.dismiss();
            bottomDialog = null;
        }
        super.onDestroy();
    }

    /**
     * A state adapter whose pages are rebuilt from previewList on each change.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pictures and videos both page as a fragment built from the item path.
            return ImagePreviewFragment.newInstance(previewList.get(position).path);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so a deleted item does
            // not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
