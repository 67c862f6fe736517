/*
 * Grid screen listing local pictures and videos in one of two modes set by the type extra: type 1
 * browses and deletes files, type 2 picks items within per-kind limits and returns them to the
 * caller. onCreate reads the extras, builds the views, creates the MediaAdapter and starts
 * loading; the adapter reports taps and selection changes back through the Listener callbacks,
 * which redraw the bottom bar. Previews open PreviewActivity with request code 69 or 68, and
 * onActivityResult reconciles its result with the adapter's selection.
 */
package com.meituan.banma.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.library.R;
import com.meituan.banma.library.adapter.MediaAdapter;
import com.meituan.banma.library.util.DensityUtils;
import com.meituan.banma.library.util.LaunchTasks;
import com.meituan.banma.library.util.RemoteRepository;
import com.meituan.banma.library.bean.MediaBean;
import com.meituan.banma.starfire.library.mediaselector.loader.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectorActivity extends AppCompatActivity implements MediaAdapter.Listener {

    private Toolbar toolbar;
    private RecyclerView folderList;
    private MediaAdapter adapter;
    /**
     * Number of grid columns; header rows span all of them.
     */
    private int spanCount = 3;
    /**
     * Limits stay 0 unless the activity was started through startWithLimits; they are handed on to
     * the adapter and the preview.
     */
    private int maxSelectPicNum = 0;
    private int maxSelectVideoNum = 0;
    private TextView selectText;
    private TextView selectNumText;
    private TextView cancelText;
    private View bottomCancelView;
    private ImageView deleteImage;
    private View noPhotoTip;
    private ProgressDialog progressDialog;

    /**
     * Mode from the launch intent: 1 browse and delete, 2 limited selection. A missing extra gives
     * 0, which takes the non-1 paths: multi-select, request 68 and an empty result on back.
     */
    private int type;
    private boolean isMultiSelect;
    private GridLayoutManager layoutManager;

    /**
     * Opens browse-and-delete mode with request code 66 and no selection limits.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MediaSelectorActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 66);
    }

    /**
     * Opens selection mode with request code 66; the caller receives the chosen items under
     * outputList.
     */
    public static void startWithLimits(Activity activity, int maxPicNum, int maxVideoNum) {
        Intent intent = new Intent(activity, MediaSelectorActivity.class);
        intent.putExtra("MaxSelectPicNum", maxPicNum);
        intent.putExtra("MaxSelectVideoNum", maxVideoNum);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 66);
    }

    private void loadMediaList() {
        // The whole list and bar are rebuilt on each result, which is also how the grid refreshes
        // after a preview deletes files.
        new LaunchTasks(this).execute(new LaunchTasks.ResultCallback() {

            @Override
            public void onResult(ArrayList<MediaBean> data) {
                final boolean hasData = !data.isEmpty();
                noPhotoTip.setVisibility(hasData ? View.GONE : View.VISIBLE);
                folderList.setVisibility(hasData ? View.VISIBLE : View.GONE);
                selectText.setEnabled(hasData);
                bottomCancelView.setVisibility(View.GONE);
                // The bar is redrawn with the selection the adapter already holds, so a reload
                // keeps the count in step with what is still selected.
                if (hasData) {
                    adapter.setData(data);
                    updateSelectUi(adapter.getSelectedList().size());
                } else {
                    bottomCancelView.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                    selectNumText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Picks one of three bar layouts: type 2 always shows the done button; a type-1 adapter in
     * select mode shows the delete icon, with the count badge and cancel bar visible and delete
     * enabled only when selectCount is above zero; otherwise only the select button shows.
     */
    private void updateSelectUi(int selectCount) {
        if (type == 2) {
            selectText.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            bottomCancelView.setVisibility(View.GONE);
        } else if (adapter.multiSelect) {
            final boolean hasSelect = selectCount != 0;
            selectNumText.setVisibility(hasSelect ? View.VISIBLE : View.GONE);
            selectNumText.setText(String.valueOf(selectCount));
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setEnabled(hasSelect);
            selectText.setVisibility(View.GONE);
            bottomCancelView.setVisibility(hasSelect ? View.VISIBLE : View.GONE);
        } else {
            selectNumText.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
            selectText.setVisibility(View.VISIBLE);
            bottomCancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when selection mode tries to return items without Wi-Fi; its one button opens the
     * system Settings screen, and exceptions from starting it or showing the dialog are caught.
     */
    private void showWifiDialog() {

        final AlertDialog mWifiAlertDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("请先连接WIFI或者打开流量可进行上传")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();

        try {
            mWifiAlertDialog.show();
        } catch (Exception e) {

        }
    }
    /**
     * The dialog is created once and reused for every deletion.
     */
    private void showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在删除...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void hideDeleteProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the preview at the tapped item's position within the whole media list.
     */
    @Override
    public void onItemSelected(MediaBean item, int position) {
        openPreview(adapter.getMediaList(), position);
    }

    /**
     * Returns RESULT_OK with the list under outputList; MediaBean being Parcelable is what lets
     * the list travel in the intent.
     */
    public void finishWithResult(ArrayList<MediaBean> selectedList) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("outputList", selectedList));
        finish();
    }

    // 请求码 69 返回删除列表，68 返回选择结果
    public void openPreview(ArrayList<MediaBean> mediaList, int startPosition) {
        // Type 1 previews come back as 69 with deleted items and other types as 68 with the
        // selection, and onActivityResult branches on these same numbers.
        final int result = type == 1 ? 69 : 68;
        PreviewActivity.start(this, mediaList, adapter.getSelectedList(), maxSelectPicNum, maxSelectVideoNum, startPosition, type, result);
    }

    @Override
    public void onSelectionChanged(List<MediaBean> selectedList) {
        // Besides redrawing the bar, cancel, done and delete are enabled only while at least one
        // item is selected.
        final boolean hasSelect = selectedList.size() != 0;
        updateSelectUi(selectedList.size());
        cancelText.setEnabled(hasSelect);
        selectText.setEnabled(hasSelect);
        deleteImage.setEnabled(hasSelect);
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.picture);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        deleteImage = findViewById(R.id.delete_image);
        selectText = findViewById(R.id.select_text);
        selectNumText = findViewById(R.id.select_num);
        cancelText = findViewById(R.id.cancel_text);
        bottomCancelView = findViewById(R.id.bottom_cancel_view);
        noPhotoTip = findViewById(R.id.no_photo_tip);

        // 根据类型，设置是否多选，设置submit文案
        if (type == 1) {
            selectText.setText("选择");
            // isMultiSelect is read when onCreate builds the adapter, so initViews must run before
            // that.
            isMultiSelect = false;
        } else {
            selectText.setText("完成");
            isMultiSelect = true;
        }
    }

    public void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        adapter.setListener(this);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection cancel does nothing; otherwise it clears the adapter's
                // selection in place and restores the plain bar.
                if (!adapter.getSelectedList().isEmpty()) {
                    adapter.getSelectedList().clear();
                    selectNumText.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                    selectText.setVisibility(View.VISIBLE);
                    bottomCancelView.setVisibility(View.GONE);
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 1 this button only switches the adapter into select mode and swaps
                // itself for the delete icon; nothing is returned.
                if (type == 1) {
                    adapter.setSelectMode(true);
                    adapter.notifyDataSetChanged();
                    selectText.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    // In type 2 an empty selection does nothing, and a selection is returned only
                    // when Wi-Fi is connected.
                    if (!adapter.getSelectedList().isEmpty()) {
                        if (!RemoteRepository.isWifiConnected(getApplicationContext())) {
                            showWifiDialog();
                        } else {
                            finishWithResult(adapter.getSelectedList());
                        }
                    }
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                // Files are deleted off the main thread behind a non-cancelable spinner; the
                // adapter's own selected list is the task parameter, so onDeleteFinished acts on
                // the same entries.
                new AsyncTask<List<MediaBean>, Object, Void>() {
                    @Override
                    protected void onPreExecute() {
                        showDeleteProgress();
                    }

                    @Override
                    protected Void doInBackground(List<MediaBean>... params) {
                        for (MediaBean mediaBean : params[0]) {
                            File file = new File(mediaBean.path);
                            // Paths that are not existing regular files are skipped, and every
                            // selected entry leaves the grid afterwards whether or not its file
                            // was deleted.
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        onDeleteFinished(aVoid);
                    }

                    void onDeleteFinished(Void aVoid) {
                        hideDeleteProgress();
                        // removeAll matches through MediaBean.equals, which compares paths, so any
                        // entry equal by path to a selected one leaves the list.
                        adapter.getMediaList().removeAll(adapter.getSelectedList());
                        adapter.getSelectedList().clear();
                        adapter.setSelectMode(false);
                        adapter.notifyDataSetChanged();
                        selectNumText.setVisibility(View.GONE);
                        deleteImage.setVisibility(View.GONE);
                        selectText.setVisibility(View.VISIBLE);
                        bottomCancelView.setVisibility(View.GONE);
                        // Deleting the last item drops the screen into the same empty state that
                        // loadMediaList shows.
                        if (adapter.getMediaList().isEmpty()) {
                            folderList.setVisibility(View.GONE);
                            noPhotoTip.setVisibility(View.VISIBLE);
                            selectText.setEnabled(false);
                        }
                    }

                }.execute(adapter.getSelectedList());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the preview, leaves the
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 68) {//选择模式预览返回
                ArrayList<MediaBean> selectedList = data.getParcelableArrayListExtra("outputList");
                ArrayList<MediaBean> selectPicList = data.getParcelableArrayListExtra("outputPicList");
                ArrayList<MediaBean> selectVideList = data.getParcelableArrayListExtra("outputVideoList");
                // isDone means the user finished inside the preview, so its selection goes
                // straight to the caller; otherwise the preview's combined, picture and video
                // selections replace the adapter's.
                boolean isDone = data.getBooleanExtra("isDone", false);
                if (isDone) {
                    finishWithResult(selectedList);
                } else {
                    adapter.restoreState(selectedList, selectPicList, selectVideList);
                }
            } else if (requestCode == 69) {//预览删除后返回
                ArrayList<MediaBean> deleteList = data.getParcelableArrayListExtra("deleteList");
                // Deleted entries are dropped from the selection by path before the list is
                // rescanned.
                adapter.getSelectedList().removeAll(deleteList);
                loadMediaList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Type 1 ends without setting a result, so the caller sees RESULT_CANCELED; other types
        // return RESULT_OK with an empty list.
        if (type == 1) {
            finish();
        } else {
            finishWithResult(new ArrayList<MediaBean>());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        maxSelectPicNum = getIntent().getIntExtra("MaxSelectPicNum", 0);
        maxSelectVideoNum = getIntent().getIntExtra("MaxSelectVideoNum", 0);
        // type must be read before initViews, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        layoutManager = new GridLayoutManager(this, spanCount);
        adapter = new MediaAdapter(this, maxSelectPicNum, maxSelectVideoNum, isMultiSelect, type);
        folderList = findViewById(R.id.folder_list);
        folderList.setHasFixedSize(true);
        // Adds 5 dp of spacing, converted to pixels, between the three columns.
        folderList.addItemDecoration(new GridSpacingDecoration(spanCount, DensityUtils.dpToPx(this, 5.0F), false));
        folderList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions the adapter marks as headers take the full row of three columns; every
                // other item takes one cell.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        folderList.setAdapter(adapter);
        bindListeners();
        loadMediaList();
        folderList.smoothScrollToPosition(adapter.getItemCount());

    }
}
