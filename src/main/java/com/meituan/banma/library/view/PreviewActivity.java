/*
 * Shows a swipeable full-screen pager over a list of media items passed in by start. The user can
 * mark items as selected under per-type limits or delete their files from disk, and the outcome
 * goes back to the calling activity. onCreate runs initViews, which reads the intent extras and
 * builds the views and adapter, then bindListeners, which wires the pager, checkbox and buttons.
 * previewList drives both the adapter and every position lookup, while the checkbox handler keeps
 * previewSelectList, outputPicList and outputVideoList in step. All exits go through
 * finishWithResult, which returns every list with RESULT_OK.
 */
package com.meituan.banma.library.view;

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
import android.widget.Toast;

import com.meituan.banma.library.R;
import com.meituan.banma.library.bean.MediaBean;
import com.meituan.banma.library.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {

    private ArrayList<MediaBean> previewList = new ArrayList<>();          //预览的所有图片地址的集合
    private ArrayList<MediaBean> previewSelectList = new ArrayList<>();    //预览的已选图片地址的集合
    private ArrayList<MediaBean> deleteList = new ArrayList<>();           //删除的图片地址集合
    /**
     * Seeded from previewSelectList by classifyOutputs and then updated alongside it; its size is
     * what the picture limit is compared against.
     */
    private ArrayList<MediaBean> outputPicList = new ArrayList<>();        //筛选出已选的图片集合
    private ArrayList<MediaBean> outputVideoList = new ArrayList<>();      //筛选出已选的视频集合
    private int position;                                                  //当前点击的图片Position
    private Toolbar toolbar;
    private CheckBox checkboxSelect;                                       //当前项的选择框
    private TextView selectText;
    private TextView selectNum;
    private RelativeLayout selectBarLayout;
    private LinearLayout barLayout;
    private PreviewViewPager previewPager;
    private ImageView deleteImage;
    private BottomSheetDialog bottomDialog;
    private ImageView playVideo;
    /**
     * Mode read from the intent: 1 hides the selection controls and shows the delete button, any
     * other value hides the delete button, and only 2 applies the selection limits in the checkbox
     * handler.
     */
    private int type;
    /**
     * In mode 2 a limit of 0, which is also the default when the extra is missing, blocks checking
     * any item of that type.
     */
    private int maxSelectPicNum;
    private int maxSelectVideoNum;
    PagerAdapter adapter;

    /**
     * Holds the state the next toggleBars call switches to, not the current one: true means the
     * next call hides the bars.
     */
    private boolean fullScreen = true;

    /**
     * Fills the string resource's format argument with num as text, so a limit of 9 is shown as
     * "9"; the single action only closes the dialog.
     */
    private void showMessageDialog(int stringId, int num) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(stringId, String.valueOf(num)));
        dialog.setOnDialogActionListener(new MessageDialog.OnDialogActionListener() {
            @Override
            public void onAction() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Packs the arguments under the extra keys that initViews reads back, so a key renamed here
     * must be renamed there too; the result reaches the caller's onActivityResult with
     * requestCode.
     */
    public static void start(Activity activity,
                             ArrayList<MediaBean> previewList,
                             ArrayList<MediaBean> previewSelectList,
                             int maxSelectPicNum,
                             int maxSelectVideoNum,
                             int position,
                             int type,
                             int requestCode) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putParcelableArrayListExtra("previewList", previewList);
        intent.putParcelableArrayListExtra("previewSelectList", previewSelectList);
        intent.putExtra("position", position);
        intent.putExtra("MaxSelectPicNum", maxSelectPicNum);
        intent.putExtra("MaxSelectVideoNum", maxSelectVideoNum);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    private void openVideo(int position) {
        // Opens the separate video player only when the item at position is a video; pictures are
        // ignored.
        if (!previewList.isEmpty()) {
            MediaBean mediaBean = previewList.get(position);
            if (mediaBean.mediaType == MediaBean.MediaType.VIDEO) {
                VideoPreviewActivity.start(PreviewActivity.this, mediaBean.path);
            }
        }
    }

    private void showDeleteDialog(final int position) {
        if (!previewList.isEmpty()) {
            bottomDialog = new BottomSheetDialog(PreviewActivity.this);
            View view = LayoutInflater.from(PreviewActivity.this).inflate(R.layout.bottom_dialog, null);
            final TextView confirm = (TextView) view.findViewById(R.id.confirm);
            TextView cancelView = (TextView) view.findViewById(R.id.cancel);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while the file is being deleted so repeated taps cannot start a
                    // second deletion; it is re-enabled only when deletion fails.
                    confirm.setEnabled(false);
                    MediaBean mediaBean = previewList.get(position);
                    File file = new File(mediaBean.path);
                    if (file.delete()) {
                        bottomDialog.dismiss();
                        // The item leaves the pager list but is recorded in deleteList so the
                        // caller learns which files are gone.
                        previewList.remove(position);
                        deleteList.add(mediaBean);
                        // True only when the last remaining item was deleted, in which case the
                        // activity closes with isDone false.
                        boolean noFile = position == 0 && previewList.size() == 0;
                        if (noFile) {
                            finishWithResult(false);
                        } else {
                            // The title keeps the same index against the shorter list, e.g.
                            // deleting the third of five items shows 3/4; notifyDataSetChanged
                            // rebuilds the pages because getItemPosition reports every page as
                            // changed.
                            toolbar.setTitle((position + 1) + "/" + previewList.size());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        confirm.setEnabled(true);
                        Toast.makeText(PreviewActivity.this, "删除失败请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }
            });
            bottomDialog.setContentView(view);
            bottomDialog.show();
        }
    }

    /**
     * Splits the incoming selection by type so the limit checks start from the counts already
     * selected; anything that is not a picture is counted as video. It appends, so it must run
     * once, after previewSelectList has been loaded.
     */
    private void classifyOutputs() {
        for (MediaBean mediaBean : previewSelectList) {
            if (mediaBean.mediaType == MediaBean.MediaType.PIC) {
                outputPicList.add(mediaBean);
            } else {
                outputVideoList.add(mediaBean);
            }
        }
    }

    private void enableFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sets only the fullscreen bit, leaving the window's other flags untouched.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
    }

    private void disableFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clears only the fullscreen bit, leaving the window's other flags untouched.
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attributes);
    }

    /**
     * Shows the play button for anything that is not a picture and makes the checkbox mirror
     * whether the item is in previewSelectList.
     */
    public void updateSelectState(int position) {
        MediaBean mediaBean = previewList.get(position);
        playVideo.setVisibility(mediaBean.mediaType == MediaBean.MediaType.PIC ?
                View.GONE : View.VISIBLE);
        checkboxSelect.setChecked(isSelected(mediaBean));
    }

    /**
     * isDone is true only when the select text is tapped; back press, toolbar navigation and
     * deleting the last item all send false, and every path reports RESULT_OK with the current
     * lists.
     */
    public void finishWithResult(boolean isDone) {
        Intent output = new Intent();
        output.putParcelableArrayListExtra("outputList",
                previewSelectList);
        output.putParcelableArrayListExtra("deleteList",
                deleteList);
        output.putParcelableArrayListExtra("outputPicList",
                outputPicList);
        output.putParcelableArrayListExtra("outputVideoList",
                outputVideoList);
        output.putExtra("isDone", isDone);
        setResult(RESULT_OK, output);
        finish();
    }

    /**
     * Membership is decided by MediaBean.equals, so it follows whatever equality MediaBean defines
     * rather than object identity.
     */
    public boolean isSelected(MediaBean mediaBean) {
        for (MediaBean bean : previewSelectList) {
            if (bean.equals(mediaBean)) {
                return true;
            }
        }
        return false;
    }

    public void initViews() {
        previewList = getIntent().getParcelableArrayListExtra("previewList");
        previewSelectList = getIntent().getParcelableArrayListExtra("previewSelectList");
        maxSelectPicNum = getIntent().getIntExtra("MaxSelectPicNum", 0);
        maxSelectVideoNum = getIntent().getIntExtra("MaxSelectVideoNum", 0);
        // Must come after previewSelectList is loaded, since it classifies that list.
        classifyOutputs();
        // Defaults to 1 when the extra is missing; the title shows it one-based, e.g. position 0
        // with 4 items gives 1/4.
        position = getIntent().getIntExtra("position", 1);
        type = getIntent().getIntExtra("type", 1);

        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        selectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);

        deleteImage = (ImageView) findViewById(R.id.delete_image);
        selectText = (TextView) findViewById(R.id.select_text);
        playVideo = (ImageView) findViewById(R.id.play_video);
        // The listener reads previewPager only when clicked, after it has been assigned further
        // down.
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(previewPager.getCurrentItem());
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((position + 1) + "/" + previewList.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);

        selectNum = (TextView) findViewById(R.id.select_num);
        // Needs selectText and selectNum looked up above; updateSelectState below likewise needs
        // playVideo and checkboxSelect.
        updateSelectCount();
        checkboxSelect = (CheckBox) findViewById(R.id.checkbox_select);
        updateSelectState(position);


        if (type == 1) {
            selectText.setVisibility(View.GONE);
            selectNum.setVisibility(View.GONE);
            selectBarLayout.setVisibility(View.GONE);
            checkboxSelect.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.GONE);
        }

        previewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        adapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        previewPager.setAdapter(adapter);
        // bindListeners runs after this, so the page-change listener is not called for this
        // initial jump to the tapped item.
        previewPager.setCurrentItem(position);

    }

    /**
     * Must run after initViews, since it attaches listeners to the views found there.
     */
    public void bindListeners() {
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page, so the play button follows
                // that page until the scroll settles.
                MediaBean mediaBean = previewList.get(position);
                playVideo.setVisibility(mediaBean.mediaType == MediaBean.MediaType.PIC ?
                        View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                toolbar.setTitle((position + 1) + "/" + previewList.size());
                updateSelectState(position);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });

        checkboxSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the new state, because the checkbox has already toggled itself before
                // onClick runs.
                boolean isChecked = checkboxSelect.isChecked();
                if (isChecked && type == 2) {
                    MediaBean mediaBean = previewList.get(previewPager.getCurrentItem());
                    // a limit of 0 counts as already reached
                    final boolean picNumOut = maxSelectPicNum == 0 || outputPicList.size() >= maxSelectPicNum;
                    final boolean videoNumOut = maxSelectVideoNum == 0 || outputVideoList.size() >= maxSelectVideoNum;
                    // A limit blocks only its own type: with maxSelectPicNum 3 and three pictures
                    // chosen, checking a picture shows the message and unchecks the box, while a
                    // video can still be checked if its own limit allows.
                    if (picNumOut || videoNumOut) {
                        if (picNumOut && mediaBean.mediaType == MediaBean.MediaType.PIC) {
                            showMessageDialog(R.string.message_max_pic_num, maxSelectPicNum);
                            checkboxSelect.setChecked(false);
                            return;
                        }
                        if (videoNumOut && mediaBean.mediaType == MediaBean.MediaType.VIDEO) {
                            showMessageDialog(R.string.message_max_video_num, maxSelectVideoNum);
                            checkboxSelect.setChecked(false);
                            return;
                        }
                    }
                }

                MediaBean mediaBean = previewList.get(previewPager.getCurrentItem());

                if (!isChecked) {
                    // 被取消选择
                    for (MediaBean bean : previewSelectList) {
                        if (bean.equals(mediaBean)) {
                            previewSelectList.remove(bean);
                            switch (mediaBean.mediaType) {
                                case PIC:
                                    outputPicList.remove(mediaBean);
                                    break;
                                case VIDEO:
                                    outputVideoList.remove(mediaBean);
                                    break;
                            }
                            break;
                        }
                    }
                } else {
                    // 新选中
                    previewSelectList.add(mediaBean);
                    // Mirrors the removal branch so the per-type lists stay equal in size to the
                    // checks that read them.
                    switch (mediaBean.mediaType) {
                        case PIC:
                            outputPicList.add(mediaBean);
                            break;
                        case VIDEO:
                            outputVideoList.add(mediaBean);
                            break;
                    }
                }
                updateSelectCount();
            }
        });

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
    }

    public void updateSelectCount() {
        // With no items selected, the select action is disabled and the count is hidden; otherwise
        // the count shows the list size.
        boolean isEnable = previewSelectList.size() != 0;
        selectText.setEnabled(isEnable);
        if (isEnable) {
            selectNum.setVisibility(View.VISIBLE);
            selectNum.setText(String.valueOf(previewSelectList.size()));
        } else {
            selectNum.setVisibility(View.GONE);
        }
    }

    /**
     * Called with fullScreen true, it hides the toolbar and bars and sets the fullscreen flag,
     * then flips the field so the next call restores them; in mode 1 the selection bar stays
     * hidden either way.
     */
    public void toggleBars() {
        barLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (type == 1) {
            selectBarLayout.setVisibility(View.GONE);
        } else {
            selectBarLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
        if (fullScreen) {
            enableFullScreen();
        } else {
            disableFullScreen();
        }
        fullScreen = !fullScreen;
    }

    @Override
    public void onBackPressed() {
        // Goes through finishWithResult so deletions and selection changes still reach the caller.
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the system bars so the preview can fill the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_image_preview);

        // initViews must run first, because bindListeners uses the views and adapter it sets up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Builds one preview fragment per path in previewList; as a state adapter it may destroy pages
     * that move out of range and rebuild them later.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(previewList.get(position).path);
        }

        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，
            //默认就是POSITION_UNCHANGED,表示数据没变过,
            //POSITION_NONE，它返回为−2,表示数据已经改变了,
            // 强制调用instantiateItem(ViewGroup, int)重新实例化来展现view,
            // 这样可以添加删除view
            return -2;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
