/*
 * Keeps three selection lists in step. selectedList holds every ticked item in the order ticked,
 * while selectedPics and selectedVideos split the same items by media type, so each limit is a
 * size check. setData and restoreState replace contents and rebind the whole grid; only
 * restoreState reports the selection to the listener. Positions 0 to size-1 are media items and
 * position size is the tip row, so getItemCount is always one more than the media list.
 */
package com.meituan.banma.library.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.banma.library.R;
import com.meituan.banma.library.bean.MediaBean;
import com.meituan.banma.library.view.MessageDialog;
import com.meituan.banma.starfire.library.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media grid of MediaSelectorActivity, with a tip row after the items. In select mode (always
 * for a multi-select grid) each item shows a check box; ticking one is refused past the picture or
 * video limit of type 2. A tap on an item outside select mode, or on its picture in a
 * multi-select grid, opens it.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_TIP = 2;

    public interface Listener {
        void onItemSelected(MediaBean item, int position);

        void onSelectionChanged(List<MediaBean> selectedList);
    }

    /**
     * Also forces selectMode to stay true for the life of the adapter.
     */
    public final boolean multiSelect;

    private final Context context;
    private final int maxPicNum;
    private final int maxVideoNum;
    private final int type;
    /**
     * Controls whether check boxes are shown. It starts equal to multiSelect and cannot be
     * switched off while multiSelect is true.
     */
    private boolean selectMode;
    /**
     * The list given to setData is kept as is rather than copied.
     */
    private ArrayList<MediaBean> mediaList = new ArrayList<>();
    private ArrayList<MediaBean> selectedList = new ArrayList<>();
    /**
     * selectedPics and selectedVideos are the subsets of selectedList by media type; toggle,
     * setData and restoreState must keep the three lists in agreement.
     */
    private ArrayList<MediaBean> selectedPics = new ArrayList<>();
    private ArrayList<MediaBean> selectedVideos = new ArrayList<>();
    private Listener listener;

    public MediaAdapter(Context context, int maxPicNum, int maxVideoNum, boolean multiSelect, int type) {
        this.context = context;
        this.maxPicNum = maxPicNum;
        this.maxVideoNum = maxVideoNum;
        this.multiSelect = multiSelect;
        this.type = type;
        this.selectMode = multiSelect;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<MediaBean> data) {
        // Items no longer in the data are also dropped from all three selections, matched by
        // equals. No onSelectionChanged is sent for items dropped here.
        mediaList = data == null ? new ArrayList<MediaBean>() : data;
        selectedList.retainAll(mediaList);
        selectedPics.retainAll(mediaList);
        selectedVideos.retainAll(mediaList);
        notifyDataSetChanged();
    }

    public ArrayList<MediaBean> getMediaList() {
        return mediaList;
    }

    public ArrayList<MediaBean> getSelectedList() {
        return selectedList;
    }

    public void setSelectMode(boolean selectMode) {
        // With multiSelect true the argument is ignored and select mode stays on. No notify is
        // sent, so bound rows change only when they are next bound.
        this.selectMode = multiSelect || selectMode;
    }

    /** Puts back the selection the preview screen returned. */
    public void restoreState(ArrayList<MediaBean> selected, ArrayList<MediaBean> pics, ArrayList<MediaBean> videos) {
        // The given lists are kept as passed, so the caller must supply pics and videos that are
        // split from the same items as selected.
        selectedList = selected == null ? new ArrayList<MediaBean>() : selected;
        selectedPics = pics == null ? new ArrayList<MediaBean>() : pics;
        selectedVideos = videos == null ? new ArrayList<MediaBean>() : videos;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedList);
        }
    }

    /** The full-width row: the tip after the last item. */
    public boolean isHeaderPosition(int position) {
        // Example: with 5 items, positions 0 to 4 are media and position 5 is the tip, for which
        // this returns true.
        return position == mediaList.size();
    }

    @Override
    public int getItemCount() {
        return mediaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? VIEW_TIP : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TIP) {
            return new TipHolder(inflater.inflate(R.layout.item_tip, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The tip row has nothing to bind.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        final ItemHolder h = (ItemHolder) holder;
        final MediaBean bean = mediaList.get(position);
        boolean video = bean.mediaType == MediaBean.MediaType.VIDEO;
        // Videos show their thumbnail when one exists and otherwise the file path; pictures always
        // load their path.
        String image = video && bean.thumbPath != null ? bean.thumbPath : bean.path;
        Glide.with(context).load(new File(image)).centerCrop().into(h.picture);
        h.videoTip.setVisibility(video ? View.VISIBLE : View.GONE);
        h.totalTime.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            h.totalTime.setText(MiscUtils.formatDuration(bean.duration));
        }
        h.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Holders are reused, so the check state and tint are set on every bind, not only when the
        // selection changes.
        setChecked(h, selectedList.contains(bean));
        h.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(h, bean);
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows may have moved since binding.
                // NO_POSITION means the row is being removed, and the click is dropped.
                int pos = h.getAdapterPosition();
                // In a single-select grid in select mode, tapping the item ticks it. In a
                // multi-select grid only the check box ticks, and tapping the item opens it.
                if (selectMode && !multiSelect) {
                    toggle(h, bean);
                } else if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(bean, pos);
                }
            }
        });
    }

    void toggle(ItemHolder h, MediaBean bean) {
        boolean selected = selectedList.contains(bean);
        // Limits apply only when adding and only for type 2; unticking always works. Example:
        // maxPicNum 9 with 9 pictures ticked shows the limit dialog for a tenth and changes
        // nothing. Any media that is not PIC counts against the video limit.
        if (!selected && type == 2) {
            boolean pic = bean.mediaType == MediaBean.MediaType.PIC;
            if (pic && selectedPics.size() >= maxPicNum) {
                showLimit(R.string.message_max_pic_num, maxPicNum);
                return;
            }
            if (!pic && selectedVideos.size() >= maxVideoNum) {
                showLimit(R.string.message_max_video_num, maxVideoNum);
                return;
            }
        }
        // Uses the same PIC test as the limit check to pick the split list, so any other media
        // type goes to the video list.
        List<MediaBean> byType = bean.mediaType == MediaBean.MediaType.PIC ? selectedPics : selectedVideos;
        if (selected) {
            selectedList.remove(bean);
            byType.remove(bean);
        } else {
            selectedList.add(bean);
            byType.add(bean);
        }
        // Only this holder is redrawn, since only this item's state changed.
        setChecked(h, !selected);
        if (listener != null) {
            listener.onSelectionChanged(selectedList);
        }
    }

    private void showLimit(int stringId, int num) {
        final MessageDialog dialog = new MessageDialog(context);
        // The limit is passed as a string argument to the message resource's format.
        dialog.setMessage(context.getString(stringId, String.valueOf(num)));
        dialog.setOnDialogActionListener(new MessageDialog.OnDialogActionListener() {
            @Override
            public void onAction() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setChecked(ItemHolder h, boolean checked) {
        h.check.setSelected(checked);
        // Ticked items are darkened by a black overlay with alpha 0x66, about 40% opaque. An alpha
        // of 0 removes the overlay.
        h.picture.setColorFilter(checked ? 0x66000000 : 0x00000000, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Views of one media cell, looked up once when the holder is created.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final ImageView check;
        final ImageView videoTip;
        final TextView totalTime;

        ItemHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.picture);
            check = (ImageView) view.findViewById(R.id.check);
            videoTip = (ImageView) view.findViewById(R.id.video_tip);
            totalTime = (TextView) view.findViewById(R.id.total_time);
        }
    }

    /**
     * The tip row is a static layout with no views to bind.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TipHolder(View view) {
            super(view);
        }
    }
}
