package com.meituan.msc.modules.page;

import android.content.Context;

/**
 * A page in a container's page stack: the view that enters when the page is pushed and leaves when
 * it is popped.
 */
public abstract class Page extends BasePage {

    protected Page(Context context) {
        super(context);
    }
}
