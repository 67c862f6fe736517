/*
 * Provides a list expression view under its own class, with no added behaviour.
 */
package com.meituan.android.mrn.component.boxview.component.expression;

import android.content.Context;

import com.meituan.android.mrn.component.list.item.MListExpression;

public class MRNBoxExpression extends MListExpression {

    public MRNBoxExpression(Context context) {
        super(context);
    }
}
