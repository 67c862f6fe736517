/*
 * Watches the text fields under a root view. collect walks the tree in child order and gathers
 * every EditText. attach numbers the fields in that order and adds a watcher to each field that
 * has none yet. Each watcher sends the text after every change, together with its field's number,
 * to the shared collector.
 */
package com.meituan.android.yoda.touch.trace;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.monitor.cache.MonitorCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the input fields of a page: every change of a field's text is recorded with the field's
 * position among the page's fields. A field is watched once however often its page is attached.
 */
public class ViewHelper {

    public static void attach(View root) {
        if (root == null) {
            return;
        }
        List<EditText> fields = new ArrayList<>();
        collect(root, fields);
        // The position is the field's index in depth-first order. For example, a name field above
        // a code field become 0 and 1.
        for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            // The tag marks a field as already watched, so a repeated attach adds no second
            // listener. The field then keeps the position it got first, even if a later walk would
            // number it differently.
            if (field.getTag(R.id.yoda_input_watcher) == null) {
                InputWatcher watcher = new InputWatcher(i);
                field.setTag(R.id.yoda_input_watcher, watcher);
                field.addTextChangedListener(watcher);
            }
        }
    }

    private static void collect(View view, List<EditText> fields) {
        // Fields are not searched for children; only ViewGroups are walked further.
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), fields);
            }
        }
    }

    private static class InputWatcher implements TextWatcher {
        private final int position;

        InputWatcher(int position) {
            this.position = position;
        }

        /**
         * Only afterTextChanged is used; the other two callbacks stay empty on purpose.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole current text goes to the collector on each change, not only the changed
            // part.
            MonitorCollector.getInstance().recordInput(s, position);
        }
    }
}
