/*
 * Shows a grid of picture and video thumbnails followed by one extra tip cell, and tracks which
 * items the user has selected. The caller supplies the items through setPictures and can replace
 * the selection through updateSelected. Each bind reads selectedMedia to mark its cell. Tapping
 * the check mark, or the whole cell when no listener is set, runs toggleSelection. When selectMode
 * is 2 it first applies either a combined total limit or separate picture and video limits, then
 * updates the three selection lists together and notifies the listener.
 */
package com.meituan.banma.starfire.library.mediaselector.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.widget.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择图片的Adapter
 * 设置了监听时，点击Item的行为由外部决定
 * 模式：单张，多选（单一张数、视频数/总数）
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int maxPicNum;
    private int maxVideoNum;
    /**
     * A value below 0 means there is no total limit, and toggleSelection then applies the per-type
     * limits instead. A value of 0 for any of the three limits blocks adding that kind of item.
     */
    private int maxTotalNum;
    private ArrayList<MediaBean> pictures = new ArrayList<>();
    /**
     * selectedMedia keeps every selected item in the order it was picked. selectedPictures and
     * selectedVideos split the same items by type and must stay in step with it: binding checks
     * selectedMedia, while the limits count the two per-type lists.
     */
    private ArrayList<MediaBean> selectedMedia = new ArrayList<>();
    private ArrayList<MediaBean> selectedPictures = new ArrayList<>();
    private ArrayList<MediaBean> selectedVideos = new ArrayList<>();
    private SelectionListener listener;

    public boolean showCheck;
    /**
     * Only the value 2 turns on the limit checks in toggleSelection; with any other value items
     * are added without limit.
     */
    public int selectMode;

    public MediaAdapter(Context context, int maxPicNum, int maxVideoNum, int maxTotalNum, boolean showCheck, int selectMode) {
        this.context = context;
        this.maxPicNum = maxPicNum;
        this.maxVideoNum = maxVideoNum;
        this.maxTotalNum = maxTotalNum;
        this.showCheck = showCheck;
        this.selectMode = selectMode;
    }

    public void setPictures(ArrayList<MediaBean> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    /**
     * The lists are stored as given rather than copied, so later toggles change the caller's lists
     * too. Every cell is then redrawn and the new selection is reported.
     */
    public void updateSelected(ArrayList<MediaBean> selectedMedia, ArrayList<MediaBean> selectedPictures, ArrayList<MediaBean> selectedVideos) {
        this.selectedMedia = selectedMedia;
        this.selectedPictures = selectedPictures;
        this.selectedVideos = selectedVideos;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(this.selectedMedia);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the trailing tip cell and type 1 is a media cell; onCreateViewHolder and
        // onBindViewHolder both branch on these values.
        return isTipPosition(position) ? 2 : 1;
    }

    public boolean isTipPosition(int position) {
        // The tip sits one past the last media item because getItemCount adds one. With an empty
        // list, position 0 is the tip.
        return position == pictures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip, parent, false);
            return new TipViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            return;
        }
        final PictureViewHolder pictureHolder = (PictureViewHolder) holder;
        final MediaBean bean = pictures.get(holder.getAdapterPosition());
        String filePath = bean.path;
        // Videos are drawn from their saved thumbnail file, not from the video file itself.
        if (bean.mediaType.equals(MediaBean.MediaType.VIDEO)) {
            filePath = bean.thumbPath;
        }

        Glide.with(context).load(new File(filePath)).centerCrop().thumbnail(0.5f).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder)
                .crossFade().into(pictureHolder.picture);
        if (showCheck) {
            pictureHolder.check.setVisibility(View.VISIBLE);
        } else {
            pictureHolder.check.setVisibility(View.GONE);
        }
        if (bean.mediaType == MediaBean.MediaType.PIC) {
            pictureHolder.videoTip.setVisibility(View.GONE);
            pictureHolder.totalTime.setVisibility(View.GONE);
        } else {
            pictureHolder.videoTip.setVisibility(View.VISIBLE);
            String duration = MiscUtils.formatDuration(bean.duration);
            pictureHolder.totalTime.setText(duration);
            pictureHolder.totalTime.setVisibility(View.VISIBLE);
        }

        // Selection is recomputed from selectedMedia on every bind because holders are recycled.
        // Otherwise a reused cell would keep the previous item's check mark and tint.
        setItemSelected(pictureHolder, selectedMedia.contains(bean));
        // New listeners are attached on each bind so that they capture this bind's bean and
        // holder.
        pictureHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里做一下拦截
                toggleSelection(pictureHolder, bean);
            }
        });

        pictureHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置了监听时，点击行为由外部实现
                if(listener != null) {
                    // The adapter position is read at click time, so it reflects any moves made
                    // since the cell was bound.
                    listener.onClick(bean, holder.getAdapterPosition());
                    return;
                }
                toggleSelection(pictureHolder, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot for the tip cell, so the count is at least 1 even with no media.
        return pictures.size() + 1;
    }


    private void toggleSelection(PictureViewHolder holder, MediaBean bean) {
        // The current state comes from the check view's selected flag, which setItemSelected
        // keeps, rather than from searching the lists.
        boolean selected = holder.check.isSelected();
        // Limits are checked only when adding; deselecting always goes through.
        if (selectMode == 2 && !selected) {
            // 目前是设置了总数，绕开对照片和视频数目的判断
            if (maxTotalNum > -1) {
                // Example: with maxTotalNum 9 and 6 pictures plus 3 videos selected, 9 >= 9, so a
                // tenth item is refused and the dialog shows the limit.
                if ( (this.maxTotalNum == 0 || ((this.selectedPictures.size() + this.selectedVideos.size()) >= this.maxTotalNum))) {
                    // 显示弹窗，提示重新调整
                    showLimitDialog(R.string.message_total_pic_or_video_num, maxTotalNum);
                    return;
                }
            } else {
                // Example: maxPicNum 3 with 3 pictures selected makes isPicFull true. Another
                // picture is refused, but a video is still added as long as isVideoFull is false.
                boolean isPicFull = this.maxPicNum == 0 || !(this.selectedPictures.size() < maxPicNum);
                boolean isVideoFull = this.maxVideoNum == 0 || !(this.selectedVideos.size() < maxVideoNum);
                if (isPicFull || isVideoFull) {
                    if (isPicFull && bean.mediaType == MediaBean.MediaType.PIC) {
                        showLimitDialog(R.string.message_max_pic_num, maxPicNum);
                        return;
                    }
                    if (isVideoFull && bean.mediaType == MediaBean.MediaType.VIDEO) {
                        showLimitDialog(R.string.message_max_video_num, maxVideoNum);
                        return;
                    }
                }
            }
        }

        // All three lists are updated together so the per-type counts keep matching selectedMedia.
        if (selected) {
            selectedMedia.remove(bean);
            if (bean.mediaType == MediaBean.MediaType.PIC) {
                selectedPictures.remove(bean);
            } else if (bean.mediaType == MediaBean.MediaType.VIDEO) {
                selectedVideos.remove(bean);
            }
        } else {
            selectedMedia.add(bean);
            if (bean.mediaType == MediaBean.MediaType.PIC) {
                selectedPictures.add(bean);
            } else if (bean.mediaType == MediaBean.MediaType.VIDEO) {
                selectedVideos.add(bean);
            }
        }
        setItemSelected(holder, !selected);

        if (listener != null) {
            listener.onSelectionChanged(selectedMedia);
        }
    }

    public ArrayList<MediaBean> getSelectedMedia() {
        return selectedMedia;
    }

    public ArrayList<MediaBean> getPictures() { return pictures; }

    /**
     * Selected cells get the image_overlay2 tint and unselected cells get image_overlay, both
     * painted SRC_ATOP over the thumbnail. Setting the check view's selected flag here is what
     * toggleSelection later reads back.
     */
    public void setItemSelected(PictureViewHolder holder, boolean isSelected) {
        holder.check.setSelected(isSelected);
        if (isSelected) {
            holder.picture.setColorFilter(context.getResources().getColor(R.color.image_overlay2), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.picture.setColorFilter(context.getResources().getColor(R.color.image_overlay), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }


    /**
     * Looks up the views of one media cell once, when the holder is created, so binding does no
     * view searches.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView picture;
        ImageView check;
        ImageView videoTip;
        TextView totalTime;

        PictureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            picture = (ImageView) itemView.findViewById(R.id.picture);
            check = (ImageView) itemView.findViewById(R.id.check);
            videoTip = (ImageView) itemView.findViewById(R.id.video_tip);
            totalTime = (TextView) itemView.findViewById(R.id.total_time);
        }
    }


    /**
     * The tip cell carries no per-item data; onBindViewHolder returns before touching it.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        TipViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    private void showLimitDialog(int textId, int number) {
        final TipDialog dialog = new TipDialog(context);
        // The limit is passed as a string format argument to the message resource.
        dialog.setMessage(context.getString(textId, String.valueOf(number)));
        dialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * When a listener is set, onClick replaces the default toggle on whole-cell taps. Taps on the
     * check mark still toggle and report through onSelectionChanged.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<MediaBean> selectMedia);
        void onClick(MediaBean bean, int position);
    }
}
