/*
 * Data bean carrying only the text content of a toast.
 */
package com.meituan.banma.router.banma;

import com.meituan.banma.base.common.model.BaseBean;

public class DynToastParams extends BaseBean {

    public String content;
}
