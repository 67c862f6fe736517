/*
 * Stateless PassportEditText.Validator shared as one eagerly created instance; isValid hands the
 * edited text to DynamicLoginFragment.access$4200 and returns its verdict unchanged.
 */
package com.meituan.passport;

import android.text.Editable;

import com.meituan.passport.view.PassportEditText;

final class EditableValidator implements PassportEditText.Validator {
    private static final EditableValidator instance = new EditableValidator();

    private EditableValidator() {
    }

    public static PassportEditText.Validator getInstance() {
        return instance;
    }

    @Override
    public boolean isValid(Editable editable) {
        return DynamicLoginFragment.access$4200(editable);
    }
}
