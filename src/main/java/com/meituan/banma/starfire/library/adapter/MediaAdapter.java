/*
 * Shows pictures and videos in a RecyclerView, followed by one footer tip row, and tracks which
 * items the user has selected. Selection lives in three lists: all selected items, plus separate
 * picture and video lists. toggleSelection keeps the three lists in step and uses them for the
 * limit checks. Binding loads each thumbnail with Glide, shows or hides the check mark and video
 * badge, and sends clicks to the OnSelectListener or straight to toggleSelection. Each change is
 * reported to the listener with the full selected list.
 */
package com.meituan.banma.starfire.library.adapter;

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
import com.meituan.banma.starfire.library.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.view.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When false, binding hides every check mark; setShowCheck changes it and rebinds all rows.
     */
    public boolean showCheck;
    /**
     * Only the value 2 is acted on: it turns on the count limits in toggleSelection, and any other
     * value lets the selection grow unchecked.
     */
    public int selectionMode;

    private ArrayList<MediaBean> items = new ArrayList<>();
    /**
     * selectedItems holds every selected bean in selection order, while the picture and video
     * lists hold the same beans split by type.
     */
    private ArrayList<MediaBean> selectedItems = new ArrayList<>();
    private ArrayList<MediaBean> selectedPics = new ArrayList<>();
    private ArrayList<MediaBean> selectedVideos = new ArrayList<>();

    private OnSelectListener listener;
    private Context context;

    /**
     * A limit of 0 blocks that kind of selection outright. A maxTotalNum of -1 or lower skips the
     * total limit and uses the per-type limits instead.
     */
    private int maxPicNum;
    private int maxVideoNum;
    private int maxTotalNum;

    public MediaAdapter(Context context, int maxPicNum, int maxVideoNum, int maxTotalNum, boolean showCheck,
                        int selectionMode) {
        this.context = context;
        this.maxPicNum = maxPicNum;
        this.maxVideoNum = maxVideoNum;
        this.maxTotalNum = maxTotalNum;
        this.showCheck = showCheck;
        this.selectionMode = selectionMode;
    }

    /**
     * Passes the limit as text into the string resource's format argument, then shows a dialog
     * that closes itself on confirm.
     */
    private void showLimitToast(int limitTypeId, int limitNum) {
        final TipDialog dialog = new TipDialog(context);
        dialog.setMessage(context.getString(limitTypeId, String.valueOf(limitNum)));
        dialog.setListener(new TipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the current state from the check view rather than from the lists, so binding must
     * already have synced the view through setItemChecked.
     */
    private void toggleSelection(PictureViewHolder pictureHolder, MediaBean mediaBean) {
        boolean selected = pictureHolder.checkView.isSelected();
        // 未选中的图片temp_icon，点击后选中，如果加上之前选中的文件之和也大于最大选择数则不允许选中, 同一个item其他选择生效
        if (selectionMode == 2 && !selected) {
            // With maxTotalNum 3, two pictures and one video already selected give 3 >= 3, so a
            // fourth item of either type is refused with the total-limit dialog.
            if (maxTotalNum > -1) {
                if ((maxTotalNum == 0 || (selectedPics.size() + selectedVideos.size() >= maxTotalNum))) {
                    showLimitToast(R.string.message_total_pic_or_video_num, maxTotalNum);
                    return;
                }
            } else {
                // Take maxPicNum 2 and maxVideoNum 1, with two pictures and no video selected.
                // Tapping a new picture is refused, but tapping a video passes, because only the
                // limit matching the tapped bean's type blocks it.
                boolean picNumLimit = (maxPicNum == 0 || (selectedPics.size() >= maxPicNum));
                boolean videoNumLimit = (maxVideoNum == 0 || (selectedVideos.size() >= maxVideoNum));
                if (picNumLimit || videoNumLimit) {
                    if (picNumLimit && mediaBean.mediaType == MediaBean.MediaType.PIC) {
                        showLimitToast(R.string.message_max_pic_num, maxPicNum);
                        return;
                    } else if (videoNumLimit && mediaBean.mediaType == MediaBean.MediaType.VIDEO) {
                        showLimitToast(R.string.message_max_video_num, maxVideoNum);
                        return;
                    }
                }
            }
        }
        // Deselecting is never limited. A type other than PIC or VIDEO only enters or leaves
        // selectedItems.
        if (selected) {
            selectedItems.remove(mediaBean);
            switch (mediaBean.mediaType) {
                case VIDEO:
                    selectedVideos.remove(mediaBean);
                    break;
                case PIC:
                    selectedPics.remove(mediaBean);
                    break;
                default:
                    break;
            }
        } else {
            selectedItems.add(mediaBean);
            switch (mediaBean.mediaType) {
                case VIDEO:
                    selectedVideos.add(mediaBean);
                    break;
                case PIC:
                    selectedPics.add(mediaBean);
                    break;
                default:
                    break;
            }
        }
        // The view changes only after the lists do, so a refused selection above leaves both the
        // lists and the check mark unchanged.
        setItemChecked(pictureHolder, !selected);
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter what the adapter treats as
     * selected.
     */
    public ArrayList<MediaBean> getSelectedItems() {
        return selectedItems;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both states apply a tint, each with a different overlay colour, so rebinding a recycled
     * holder always overwrites the earlier look.
     */
    public void setItemChecked(PictureViewHolder pictureHolder, boolean checked) {
        pictureHolder.checkView.setSelected(checked);
        if (checked) {
            pictureHolder.pictureView.setColorFilter(context.getResources().getColor(R.color.image_overlay2),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            pictureHolder.pictureView.setColorFilter(context.getResources().getColor(R.color.image_overlay),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setItems(ArrayList<MediaBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed lists themselves, so later toggles modify the caller's lists. The picture
     * and video lists should split the items list by type, because the limit checks count only
     * those two.
     */
    public void setSelectedLists(ArrayList<MediaBean> selectItems, ArrayList<MediaBean> selectPics, ArrayList<MediaBean> selectVideos) {
        this.selectedItems = selectItems;
        this.selectedPics = selectPics;
        this.selectedVideos = selectVideos;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    /**
     * The footer sits one past the last media item: with 5 items it is position 5, and with none
     * it is position 0, so the count is never below 1.
     */
    public boolean isFooterPosition(int position) {
        return position == items.size();
    }

    public ArrayList<MediaBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding beyond their inflated tip layout.
        if (getItemViewType(position) != 2) {
            final PictureViewHolder pictureHolder = (PictureViewHolder) holder;
            // Looks the item up by the holder's adapter position rather than the position
            // argument.
            final MediaBean mediaBean = items.get(holder.getAdapterPosition());
            String imagePath = mediaBean.path;
            if (mediaBean.mediaType.equals(MediaBean.MediaType.VIDEO)) {
                imagePath = mediaBean.thumbPath;
            }
            Glide.with(context).load(new File(imagePath))
                    .centerCrop().thumbnail(0.5f)
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .crossFade()
                    .into(pictureHolder.pictureView);
            if (showCheck) {
                pictureHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                pictureHolder.checkView.setVisibility(View.GONE);
            }
            if (mediaBean.mediaType == MediaBean.MediaType.PIC) {
                pictureHolder.videoTipView.setVisibility(View.GONE);
                pictureHolder.totalTimeView.setVisibility(View.GONE);
            } else {
                pictureHolder.videoTipView.setVisibility(View.VISIBLE);
                pictureHolder.totalTimeView.setText(MiscUtils.formatDuration(mediaBean.duration));
                pictureHolder.totalTimeView.setVisibility(View.VISIBLE);
            }
            // The check state is recomputed from selectedItems on every bind, because holders are
            // reused across items.
            boolean isSelected = selectedItems.contains(mediaBean);
            setItemChecked(pictureHolder, isSelected);
            // Listeners are replaced on every bind, so a recycled holder acts on the bean it now
            // shows.
            pictureHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(pictureHolder, mediaBean);
                }
            });
            pictureHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, a tile tap only reports the click and its current
                    // position, and only the check mark toggles directly. Without a listener, the
                    // tile tap toggles as well.
                    if (listener != null) {
                        listener.onClick(mediaBean, holder.getAdapterPosition());
                    } else {
                        toggleSelection(pictureHolder, mediaBean);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the footer, inflated from item_tip; every other type gets the picture layout.
        if (viewType == 2) {
            View tipView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip,
                    parent, false);
            return new TipViewHolder(tipView);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_picture, parent, false);
        return new PictureViewHolder(view);
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;
        ImageView checkView;
        View rootView;
        ImageView videoTipView;
        TextView totalTimeView;

        PictureViewHolder(View view) {
            super(view);
            rootView = view;
            pictureView = (ImageView) view.findViewById(R.id.picture);
            checkView = (ImageView) view.findViewById(R.id.check);
            videoTipView = (ImageView) view.findViewById(R.id.video_tip);
            totalTimeView = (TextView) view.findViewById(R.id.total_time);
        }
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {
        View tipView;

        TipViewHolder(View view) {
            super(view);
            tipView = view;
        }
    }

    /**
     * onSelectionChanged receives the adapter's own selectedItems list after each toggle or
     * setSelectedLists call.
     */
    public interface OnSelectListener {
        void onSelectionChanged(List<MediaBean> selectedItems);

        void onClick(MediaBean bean, int position);
    }

}
