/*
 * Shows a full-screen list of country calling codes that the presenter loads. A tap on one returns
 * its code to the caller as the "country_code" extra with RESULT_OK. The presenter is created in
 * onCreate and disposed in onDestroy.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.presenter.CountryCodePresenter;
import com.meituan.ssologin.view.adapter.CountryCodeAdapter;
import com.meituan.ssologin.view.api.CountryCodeView;

import java.util.List;

/**
 * Picks the country calling code of the phone field; returns it as the "country_code" extra.
 */
public class CountryCodeActivity extends BaseActivity implements CountryCodeView {
    private RecyclerView recyclerView;
    private CountryCodePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RecyclerView is the whole content view. It needs its layout manager before any
        // adapter is set, or it draws nothing.
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        presenter = new CountryCodePresenter(this);
        presenter.loadCountryCodes();
    }

    @Override
    public void onCountryCodesLoaded(List<? extends CountryCode> countries, List<String> sections) {
        // A new adapter replaces the list every time the presenter delivers codes.
        recyclerView.setAdapter(new CountryCodeAdapter(countries, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's item views carry their CountryCode as the view tag. The listener
                // reads the choice from the tag instead of from a position.
                CountryCode countryCode = (CountryCode) v.getTag();
                Intent data = new Intent();
                data.putExtra("country_code", countryCode.getCode());
                setResult(RESULT_OK, data);
                finish();
            }
        }));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before super.onDestroy, so no loaded result reaches this view
        // after it is gone.
        presenter.dispose();
        super.onDestroy();
    }
}
