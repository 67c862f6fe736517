/*
 * Shows the phrases of one quick-phrase category as a list, highlights every occurrence of each
 * item's tag text, and sends a phrase as a text message when its row is tapped. setCategory
 * replaces the category and redraws the list. getItemCount, bindPhrase and the row click handler
 * all read the same category's messageListView by position. Until setCategory is called the
 * category is null, getItemCount reports 0, and so no row is bound or clicked.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryBean;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseMessageBean;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.common.util.MessageFactory;

public class QuickPhraseAdapter extends RecyclerView.Adapter {
    /**
     * The only data source for the list; null until setCategory is called.
     */
    private QuickPhraseCategoryBean category;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPhraseViewHolder is the only place rows are created, and it
        // builds a QuickPhraseViewHolder.
        bindPhrase((QuickPhraseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhraseViewHolder(parent, viewType);
    }

    @NonNull
    public QuickPhraseViewHolder createPhraseViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new QuickPhraseViewHolder(LayoutInflater.from(parent.getContext()).inflate(ImBzResources.Layout.imbz_send_panel_quick_phrase_single, parent, false));
    }

    public void bindPhrase(@NonNull QuickPhraseViewHolder holder, int position) {
        QuickPhraseMessageBean item = category.messageListView.get(position);
        String phrase = item.message;
        String tagContent = item.tagContent;

        // 有标签需要处理高亮
        if (!TextUtils.isEmpty(tagContent)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(phrase);
            // Finds each match and colours and bolds it. For the phrase "ab-ab" with the tag "ab",
            // spans cover 0..2 and 3..5. The search restarts at the end of the previous match, so
            // matches never overlap: the tag "aa" in "aaa" marks only 0..2.
            int startIndex = phrase.indexOf(tagContent);
            while (startIndex != -1) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), startIndex, startIndex + tagContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + tagContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex = phrase.indexOf(tagContent, startIndex + tagContent.length());
            }
            holder.phraseText.setText(builder);
        } else {
            holder.phraseText.setText(phrase);
        }
    }

    @Override
    public int getItemCount() {
        // A null category, a null list or an empty list all give 0 rows.
        return category == null || category.messageListView == null || category.messageListView.isEmpty() ? 0 : category.messageListView.size();
    }

    public void setCategory(@NonNull QuickPhraseCategoryBean category) {
        this.category = category;
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    class QuickPhraseViewHolder extends RecyclerView.ViewHolder {

        TextView phraseText;

        public QuickPhraseViewHolder(View itemView) {
            super(itemView);
            phraseText = itemView.findViewById(ImBzResources.Id.quick_phrase);
            // The listener is set once per holder, so the position is read when the click happens
            // rather than when the holder is bound.
            phraseText.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or its layout is still
            // pending, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The text comes from the category that is current at click time, so it matches what
            // the row shows after a setCategory.
            TextMessage message = MessageFactory.createTextMessage(category.messageListView.get(position).message);
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessage(message, false);
        }
    }
}
