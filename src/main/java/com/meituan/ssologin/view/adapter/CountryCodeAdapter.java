/*
 * Shows country calling codes in a RecyclerView, one row per CountryCode with its Chinese name and
 * its code prefixed by "+". All rows share one View.OnClickListener supplied to the constructor.
 * Each row's container carries its CountryCode as the view tag, which is how that one listener
 * tells the rows apart.
 */
package com.meituan.ssologin.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.entity.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter {

    /**
     * Read directly by every bind and count, so a replacement list only shows after a notify call.
     */
    public List<? extends CountryCode> countries;

    private View.OnClickListener clickListener;


    public CountryCodeAdapter(List<? extends CountryCode> list, View.OnClickListener clickListener1) {
        this.countries = list;
        this.clickListener = clickListener1;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (this.countries == null) {
            this.countries = new ArrayList<>();
        }
    }


    public CountryCodeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CountryCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.item_country_code, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CountryCodeViewHolder) holder, position);
    }

    public void bindItem(CountryCodeViewHolder holder, int position) {
        holder.bind(countries.get(position));
    }


    @Override
    public int getItemCount() {
        return countries.size();
    }


    class CountryCodeViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView codeText;
        View itemContainer;

        public CountryCodeViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(AppResources.Id.mCountryNameText);
            codeText = (TextView) view.findViewById(AppResources.Id.mCodeText);
            itemContainer = view.findViewById(AppResources.Id.mItem);
        }

        public void bind(CountryCode countryCode) {
            // A null entry leaves the row showing whatever it held from an earlier bind.
            if (countryCode != null) {
                nameText.setText(countryCode.getZh());
                // Code 86 shows as "+86".
                codeText.setText("+" + countryCode.getCode());
                // Set on every bind, so a recycled row always carries the country it currently
                // shows.
                itemContainer.setTag(countryCode);
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
        }
    }
}
