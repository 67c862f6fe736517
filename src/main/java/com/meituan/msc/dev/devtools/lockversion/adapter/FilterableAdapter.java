/*
 * Keeps two lists: allItems, as last given to setData, and shownItems, the entries matching the
 * search field's trimmed text. RecyclerView positions index into shownItems. Both setData and
 * every edit of the search field rerun applyFilter and redraw the whole list. Rows are inflated
 * from the subclass's layout with the shared click listener, and bind fills them in.
 */
package com.meituan.msc.dev.devtools.lockversion.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that shows only the entries matching the search field's keyword. Subclasses load the
 * entries in refresh() and hand them to setData().
 */
public abstract class FilterableAdapter<T> extends RecyclerView.Adapter<FilterableAdapter.ItemHolder> {

    /**
     * Decides whether one item matches a keyword that is already trimmed and not empty.
     */
    public interface Matcher2<T> {
        boolean matches(T data, String keyword);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The full data is kept, so clearing the keyword brings the filtered-out rows back without
     * another refresh.
     */
    private final List<T> allItems = new ArrayList<>();
    private final List<T> shownItems = new ArrayList<>();
    private final Matcher2<T> matcher;
    private final EditText searchText;
    protected final View.OnClickListener clickListener;

    public FilterableAdapter(View.OnClickListener clickListener, EditText searchText, Matcher2<T> matcher) {
        this.clickListener = clickListener;
        this.searchText = searchText;
        this.matcher = matcher;
        // Without a search field the keyword is always "" and nothing is filtered out.
        if (searchText != null) {
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    applyFilter();
                }
            });
        }
    }

    public abstract void refresh();

    protected abstract int getItemLayout();

    protected abstract void bind(View itemView, T item);

    protected void setData(List<T> items) {
        // The items are copied, so later changes to the caller's list do not show; null empties
        // the adapter.
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        applyFilter();
    }

    private void applyFilter() {
        String keyword = searchText == null ? "" : searchText.getText().toString().trim();
        shownItems.clear();
        for (T item : allItems) {
            // An empty keyword or a missing matcher shows every item; a keyword typed as "  ab "
            // is trimmed to "ab" before matching.
            if (TextUtils.isEmpty(keyword) || matcher == null || matcher.matches(item, keyword)) {
                shownItems.add(item);
            }
        }
        // The whole list is redrawn, since any number of rows may appear or vanish.
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        // One listener serves every row and receives only the view, so subclasses that need the
        // item put it in the row's tag.
        view.setOnClickListener(clickListener);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bind(holder.itemView, shownItems.get(position));
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}
