package com.facebook.react.devsupport;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.react.devsupport.interfaces.StackFrame;

/**
 * React Native stand-in (outside code): the red box list, the title first, then one row a frame.
 */
public class StackAdapter extends BaseAdapter {
    private final String mTitle;
    private final StackFrame[] mStack;

    public StackAdapter(String title, StackFrame[] stack) {
        mTitle = title;
        mStack = stack == null ? new StackFrame[0] : stack;
    }

    @Override
    public int getCount() {
        return mStack.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? mTitle : mStack[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is a plain TextView here, whereas React Native's adapter inflates separate
        // title and frame layouts.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        if (position == 0) {
            view.setText(mTitle);
        } else {
            StackFrame frame = mStack[position - 1];
            view.setText(frame.getMethod() + "\n" + frame.getFileName() + ":" + frame.getLine() + ":" + frame.getColumn());
        }
        return view;
    }
}
