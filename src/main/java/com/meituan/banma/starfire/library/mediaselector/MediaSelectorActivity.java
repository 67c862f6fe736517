/*
 * Shows a grid of local photos and videos in one of two modes picked by the "type" extra. Type 2,
 * from start, is a capped multi-select that returns the chosen items to the caller. Type 1, from
 * startSingle, is a manage mode in which selected files can be deleted from storage. Views are
 * looked up first, then the adapter is built from the limits and the mode, then listeners are
 * attached and media is loaded. Selection changes come back through SelectionListener, and item
 * taps open ImagePreviewActivity, whose result either finishes this screen or reloads and merges
 * the selection. The adapter's selected list is shared state that the buttons, the delete task and
 * the preview results all change directly.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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

import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.mediaselector.adapter.MediaAdapter;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.mediaselector.loader.GridSpacingDecoration;
import com.meituan.banma.starfire.library.mediaselector.loader.LocalMediaLoader;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.NetworkUtils;
import com.meituan.banma.starfire.library.utils.RecyclerUtils;
import com.meituan.banma.starfire.library.utils.ScreenUtils;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectorActivity extends AppCompatActivity implements MediaAdapter.SelectionListener {
    /**
     * Request code used when a caller starts this screen; finishWithResult replies to it.
     */
    public static final int REQUEST_CODE_IMG_SELECTOR_PAGE = 66;
    /**
     * Preview request in multi-select mode; its result can carry the updated selection and a done
     * flag.
     */
    public static final int REQUEST_CODE_IMG_PREVIEW_PAGE = 68;
    /**
     * Preview request in manage mode; its result lists the items deleted in the preview.
     */
    public static final int REQUEST_CODE_IMG_PREVIEW_DELETE = 69;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private View noPhotoTipView;

    private ImageView deleteImage;
    private TextView selectText;
    private TextView cancelText;
    private TextView selectNumText;
    private View bottomCancelView;

    /**
     * These are read from the intent in onCreate; startSingle does not set them, so in manage mode
     * all three are zero.
     */
    private int maxPicsNum = 0;
    private int maxVideosNum = 0;
    private int maxTotalNum = 0;
    private int spanCount = 3;
    private GridLayoutManager layoutManager;
    /**
     * 1 means manage and delete mode, 2 means multi-select mode; any other value leaves the select
     * button doing nothing.
     */
    private int selectType;
    private boolean imageSign;
    /**
     * Set by initViews from selectType and passed to the adapter, so it must be set before the
     * adapter is built.
     */
    private boolean selectable;

    public static void start(Activity activity, int maxPicsNum, int maxVideosNum, int maxTotalNum, boolean imageSign) {
        Intent intent = new Intent(activity, MediaSelectorActivity.class);
        intent.putExtra("MaxPicsNum", maxPicsNum);
        intent.putExtra("MaxVideosNum", maxVideosNum);
        intent.putExtra("MaxTotalNum", maxTotalNum);
        intent.putExtra("type", 2);
        intent.putExtra("imgSign", imageSign);
        activity.startActivityForResult(intent, REQUEST_CODE_IMG_SELECTOR_PAGE);
    }

    public static void startSingle(Activity activity, boolean imageSign) {
        Intent intent = new Intent(activity, MediaSelectorActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("imgSign", imageSign);
        activity.startActivityForResult(intent, REQUEST_CODE_IMG_SELECTOR_PAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);

        maxPicsNum = getIntent().getIntExtra("MaxPicsNum", 0);
        maxVideosNum = getIntent().getIntExtra("MaxVideosNum", 0);
        maxTotalNum = getIntent().getIntExtra("MaxTotalNum", 0);
        selectType = getIntent().getIntExtra("type", 0);
        imageSign = getIntent().getBooleanExtra("imgSign", false);

        // Must run before the adapter is created, because it computes selectable, which the
        // adapter constructor receives.
        initViews();

        layoutManager = new GridLayoutManager(this, spanCount);
        adapter = new MediaAdapter(this, maxPicsNum, maxVideosNum, maxTotalNum, selectable, selectType);
        recyclerView = (RecyclerView) findViewById(R.id.folder_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, ScreenUtils.dp2px(this, 5.0F), false));
        recyclerView.setLayoutManager(layoutManager);
        // An item for which the adapter reports a tip position takes the whole row, 3 spans; every
        // other item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isTipPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);

        initListeners();
        loadMedia();
        // Runs right after loadMedia is requested; it scrolls toward the newest end of the grid.
        RecyclerUtils.scrollToLastItem(recyclerView, false);
    }

    /**
     * Also called again after a preview returns, so the grid shows files removed or changed there.
     */
    private void loadMedia() {
        LocalMediaLoader mediaLoader = new LocalMediaLoader(this);
        mediaLoader.loadAlbum(new LocalMediaLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaBean> pictures) {
                // An empty result hides the grid, shows the no-photo tip and disables the select
                // button; otherwise the pictures are handed to the adapter and the selection views
                // are redrawn from the current selection count.
                boolean hasMedia = !pictures.isEmpty();
                noPhotoTipView.setVisibility(hasMedia ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
                selectText.setEnabled(hasMedia);
                bottomCancelView.setVisibility(View.GONE);

                if (hasMedia) {
                    adapter.setPictures(pictures);
                    updateSelectionViews(adapter.getSelectedMedia().size());
                } else {
                    bottomCancelView.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                    selectNumText.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.picture);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);

        deleteImage = (ImageView) findViewById(R.id.delete_image);
        selectText = (TextView) findViewById(R.id.select_text);
        selectNumText = (TextView) findViewById(R.id.select_num);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        bottomCancelView = findViewById(R.id.bottom_cancel_view);
        noPhotoTipView = findViewById(R.id.no_photo_tip);

        // Manage mode starts without check boxes and needs a press on this button to show them;
        // multi-select mode can select at once and uses the button to finish.
        if (selectType == 1) {
            selectText.setText("选择");
            selectable = false;
        } else {
            selectText.setText("完成");
            selectable = true;
        }
    }

    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter.setSelectionListener(this);
        // Clears the shared selection in place and leaves check mode. Nothing happens when nothing
        // is selected.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.getSelectedMedia().isEmpty()) {
                    adapter.getSelectedMedia().clear();
                    selectNumText.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                    selectText.setVisibility(View.VISIBLE);
                    bottomCancelView.setVisibility(View.GONE);
                    adapter.setShowCheck(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // In manage mode the first press shows the check boxes and swaps the button for the delete
        // icon. In multi-select mode a non-empty selection is returned, but only while a network
        // connection exists; otherwise a dialog pointing to system settings is shown and the
        // screen stays open.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 1) {
                    adapter.setShowCheck(true);
                    adapter.notifyDataSetChanged();
                    selectText.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                } else if (selectType == 2) {
                    if (!adapter.getSelectedMedia().isEmpty()) {
                        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            showWifiDialog();
                            return;
                        }
                        finishWithResult(adapter.getSelectedMedia());
                    }
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                // Deletes the selected files off the main thread while a non-cancelable loading
                // dialog is shown. The adapter's live selected list is passed as the parameter and
                // is cleared only in onPostExecute, after the loop has finished with it.
                new AsyncTask<List<MediaBean>, Object, Void>() {

                    @Override
                    protected void onPreExecute() {
                        showLoading();
                    }

                    @Override
                    protected Void doInBackground(List<MediaBean>... params) {
                        for (MediaBean mediaBean : params[0]) {
                            File file = new File(mediaBean.path);
                            // Only paths that are existing regular files are deleted; directories
                            // and missing paths are skipped.
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        onFilesDeleted(aVoid);
                    }

                    private void onFilesDeleted(Void aVoid) {
                        hideLoading();
                        // Deleted items are removed from the grid, the selection is emptied and
                        // check mode ends. If nothing remains, the empty-state tip replaces the
                        // grid.
                        adapter.getPictures().removeAll(adapter.getSelectedMedia());
                        adapter.getSelectedMedia().clear();
                        adapter.setShowCheck(false);
                        adapter.notifyDataSetChanged();

                        selectNumText.setVisibility(View.GONE);
                        deleteImage.setVisibility(View.GONE);
                        selectText.setVisibility(View.VISIBLE);
                        bottomCancelView.setVisibility(View.GONE);

                        if (adapter.getPictures().isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            noPhotoTipView.setVisibility(View.VISIBLE);
                            selectText.setEnabled(false);
                        }
                    }
                }.execute(adapter.getSelectedMedia());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so backing out of a preview leaves the grid
        // and selection as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMG_PREVIEW_PAGE) {
                ArrayList<MediaBean> list = data.getParcelableArrayListExtra("outputList");
                ArrayList<MediaBean> outputPicList = data.getParcelableArrayListExtra("outputPicList");
                ArrayList<MediaBean> outputVideoList = data.getParcelableArrayListExtra("outputVideoList");
                boolean isDone = data.getBooleanExtra("isDone", false);
                // When the preview says done, its list becomes this screen's result. Otherwise the
                // media is reloaded and the adapter gets the selection as changed in the preview,
                // split into all, picture and video lists.
                if (isDone) {
                    finishWithResult(list);
                } else {
                    loadMedia();
                    adapter.updateSelected(list, outputPicList, outputVideoList);
                }
            } else if (requestCode == REQUEST_CODE_IMG_PREVIEW_DELETE) {
                ArrayList<MediaBean> list = data.getParcelableArrayListExtra("deleteList");
                // Items deleted in the preview are dropped from the selection before reloading, so
                // the selection no longer holds them.
                if (list != null && list.size() > 0) {
                    adapter.getSelectedMedia().removeAll(list);
                }
                loadMedia();
            }
        }
    }

    /**
     * The request code follows the mode, so onActivityResult knows which kind of result to read
     * back.
     */
    public void openPreview(ArrayList<MediaBean> pictures, int position) {
        int REQUEST_CODE = REQUEST_CODE_IMG_PREVIEW_PAGE;

        if (selectType == 1) {
            REQUEST_CODE = REQUEST_CODE_IMG_PREVIEW_DELETE;
        }
        ImagePreviewActivity.start(this, pictures, adapter.getSelectedMedia(), maxPicsNum, maxVideosNum, maxTotalNum, position, selectType, imageSign, REQUEST_CODE);
    }

    /**
     * The dialog can only be closed through its button, which opens the system settings screen as
     * a new task. Exceptions from show and startActivity are caught, so neither failure ends the
     * activity.
     */
    private void showWifiDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("请先连接WIFI或者打开流量可进行上传").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();
        try {
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created once and reused on later deletes.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(false);
        DialogUtils.showDialog(loadingDialog);
    }

    private void hideLoading() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    /**
     * Returns the list to the caller under "outputList" with RESULT_OK and closes the screen.
     */
    public void finishWithResult(ArrayList<MediaBean> list) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("outputList", list);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSelectionChanged(List<MediaBean> selected) {
        // Cancel, select and delete are enabled only while at least one item is selected.
        boolean enable = selected.size() != 0;
        updateSelectionViews(selected.size());

        cancelText.setEnabled(enable);
        selectText.setEnabled(enable);
        deleteImage.setEnabled(enable);
    }

    @Override
    public void onClick(MediaBean media, int position) {
        openPreview(adapter.getPictures(), position);
    }

    /**
     * In multi-select mode only the select button shows. In manage mode with check boxes on, the
     * count, the bottom cancel bar and an enabled delete icon appear only when something is
     * selected. For example, size 3 shows "3" and enables delete, while size 0 hides the count and
     * bar and disables delete. With check boxes off, the select button alone shows.
     */
    private void updateSelectionViews(int size) {
        if (selectType == 2) {
            selectText.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            bottomCancelView.setVisibility(View.GONE);
        } else {
            if (adapter.showCheck) {
                boolean visible = size != 0;
                selectNumText.setVisibility(visible ? View.VISIBLE : View.GONE);
                selectNumText.setText(String.valueOf(size));
                deleteImage.setVisibility(View.VISIBLE);
                deleteImage.setEnabled(visible);
                selectText.setVisibility(View.GONE);
                bottomCancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                selectNumText.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                selectText.setVisibility(View.VISIBLE);
                bottomCancelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (selectType == 1) {
            finish();
        } else {
            finishWithResult(new ArrayList<MediaBean>());
        }
    }

}
