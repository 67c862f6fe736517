/*
 * Renders a list of AccountInfo entries as rows, each showing an account name and a tip view that
 * is visible only for the current account. The base ArrayAdapter is given no items, so getCount
 * and getView read the list passed to the constructor instead. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag.
 */
package com.meituan.banma.starfire.sso.account;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meituan.banma.starfire.R;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<AccountInfo> {

    public AccountListAdapter(Context context, List<AccountInfo> accounts) {
        super(context, 0);
        this.accounts = accounts;
    }
    
    @Override
    public int getCount() {
        // Counts the constructor's list, because the base adapter's own item list stays empty.
        return accounts.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated and its holder stored as the tag only when there is no view to
        // recycle; a recycled view already carries its holder.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.account_adaptor_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AccountInfo accountInfo = accounts.get(position);
        // Only a currentAccount value of exactly 1 shows the tip; any other value hides it.
        holder.setTipVisibility(accountInfo.getCurrentAccount() == 1 ? View.VISIBLE : View.GONE);
        // With an empty or null login name, the bare account is shown; otherwise both values fill
        // the choose_binding_account_name string, which is parsed as HTML so markup in the
        // resource is styled.
        if (TextUtils.isEmpty(accountInfo.getLoginName())) {
            holder.setAccountName(accountInfo.getAccount());
        } else {
            CharSequence formatedAccount = Html.fromHtml(getContext().getString(R.string.choose_binding_account_name,
                    accountInfo.getAccount(), accountInfo.getLoginName()));
            holder.setAccountName(formatedAccount);
        }

        return view;
    }
    
    private final List<AccountInfo> accounts;

    static class ViewHolder {
        TextView  accountNameView;
        TextView  tipView;

        public ViewHolder(View view) {
            accountNameView = ((TextView) view.findViewById(R.id.btn_account_name));
            tipView = ((TextView) view.findViewById(R.id.btn_account_tip));
        }
        
        public void setAccountName(CharSequence name) {
            accountNameView.setText(name);
        }

        public void setTipVisibility(int visibility) {
            tipView.setVisibility(visibility);
        }
    }
}
