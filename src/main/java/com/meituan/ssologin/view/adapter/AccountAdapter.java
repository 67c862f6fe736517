/*
 * Shows a RecyclerView list of selectable accounts, each row giving the enterprise name and a line
 * made of name and account. Accounts are appended through addAccounts. A tap on the whole row and
 * a tap on the select icon both go to the same AccountClickListener, with the account and its
 * position. onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindItem.
 */
package com.meituan.ssologin.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.util.ThrottledClickListener;
import com.meituan.ssologin.view.widget.AccountClickListener;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, which only grows: addAccounts appends to it and nothing here removes entries.
     */
    private List<SelectAccountInfo> accounts = new ArrayList<>();

    private AccountClickListener listener;

    public void setListener(AccountClickListener listener1) {
        listener = listener1;
    }

    /**
     * Appends only; no notify call is made here, so the caller decides when the RecyclerView
     * redraws.
     */
    public void addAccounts(List<SelectAccountInfo> accountInfos) {
        accounts.addAll(accountInfos);
    }

    @NonNull
    public AccountViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.select_account_item, parent, false);
        return new AccountViewHolder(itemView);
    }

    public void bindItem(@NonNull AccountViewHolder holder, final int position) {
        // The row listener is replaced on every bind, so a recycled view reports the account at
        // the position it was last bound to. The listener field is read at click time, so calling
        // setListener after binding still takes effect.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onAccountClick(v, accounts.get(position), position);
                }
            }
        });

        // Binding also sets the select icon's listener, which is a second path to the same
        // callback.
        holder.bind(accounts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((AccountViewHolder) holder, position);
    }

    /**
     * Holds the row's three views, looked up once for each inflated row.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView corpNameText, infoText;
        ImageView selectIcon;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            corpNameText = (TextView) itemView.findViewById(AppResources.Id.mCorpMame);
            infoText = (TextView) itemView.findViewById(AppResources.Id.mInfoText);
            selectIcon = (ImageView) itemView.findViewById(AppResources.Id.mSelectIcon);
        }

        public void bind(final SelectAccountInfo info, final int position) {
            // A null info leaves the row's text and icon listener as they were from an earlier
            // bind.
            if (info != null) {
                corpNameText.setText(info.getEntName());
                // When a name is present, the line is the name, a space, then the account: name
                // "Li" with account "li01" gives "Li li01". An empty or null name shows only
                // "li01".
                if (TextUtils.isEmpty(info.getName())) {
                    infoText.setText(info.getAccount());
                } else {
                    infoText.setText(info.getName() + " " + info.getAccount());
                }
                selectIcon.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        if (listener != null) {
                            listener.onAccountClick(v, info, position);
                        }
                    }
                });
            }
        }
    }


}
