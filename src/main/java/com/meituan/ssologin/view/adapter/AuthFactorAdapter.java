/*
 * Lists authentication factors in a RecyclerView, each row showing the factor's name and an icon
 * loaded by Glide. setFactors replaces the whole list with a copy of the given one and redraws. A
 * tap on a row's container sends the position and the current factor to the
 * OnAuthFactorClickListener. The Context passed to the constructor is the one Glide loads with.
 */
package com.meituan.ssologin.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.entity.AuthFactor;

import java.util.ArrayList;
import java.util.List;

public class AuthFactorAdapter extends RecyclerView.Adapter {
    /**
     * An owned list: the caller's list is copied rather than kept, so later changes to it do not
     * show until setFactors is called again.
     */
    private List<AuthFactor> factors = new ArrayList<>();
    private OnAuthFactorClickListener listener;
    Context context;

    public static interface OnAuthFactorClickListener {
        void onItemClick(int postion, AuthFactor factor);
    }

    public AuthFactorAdapter(Context context) {
        this.context = context;
    }

    public void setFactors(List<AuthFactor> factors1) {
        factors.clear();
        // Clearing before adding makes this a replace rather than an append; the given list must
        // not be null.
        factors.addAll(factors1);
        notifyDataSetChanged();
    }

    public void setListener(OnAuthFactorClickListener listener1) {
        this.listener = listener1;
    }

    public AuthViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AuthViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.auth_list_new_item, parent, false));
    }

    public void bindItem(AuthViewHolder holder, final int position) {
        final AuthFactor factor = factors.get(position);
        holder.nameText.setText(factor.getName());
        // The auth_icon drawable is shown while the remote icon loads.
        com.bumptech.glide.Glide.with(context).load(factor.getIcon()).placeholder(AppResources.Drawable.auth_icon).into(holder.iconView);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time. The bounds check and the fresh lookup
                // cover a list that was replaced or shortened since then; an out-of-range tap is
                // ignored.
                if (listener != null && position >= 0 && position < factors.size()) {
                    AuthFactor factor = factors.get(position);
                    listener.onItemClick(position, factor);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AuthViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }

    class AuthViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;
        View container;

        public AuthViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(AppResources.Id.auth_type_name);
            iconView = (ImageView) itemView.findViewById(AppResources.Id.auth_type_icon);
            container = itemView.findViewById(AppResources.Id.content_container);
        }
    }
}
