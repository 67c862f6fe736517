/*
 * Registers the list expression manager under the name MRNBoxExpression and rebinds its inversion
 * setter to the JS prop "lifn".
 */
package com.meituan.android.mrn.component.boxview.component.expression;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.list.item.MListExpression;
import com.meituan.android.mrn.component.list.item.MListExpressionManager;

public class MRNBoxExpressionManager extends MListExpressionManager {

    public static final String COMPONENT_NAME = "MRNBoxExpression";

    @Override
    public String getName() {
        return COMPONENT_NAME;
    }

    /**
     * The Dynamic value is passed to the view as it arrives, with no type check.
     */
    @Override
    @ReactProp(name = "lifn")
    public void setInversion(MListExpression layout, Dynamic inversion) {
        layout.setInversion(inversion);
    }

}
