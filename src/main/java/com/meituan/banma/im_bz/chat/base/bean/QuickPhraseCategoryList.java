/*
 * Wrapper bean holding the full list of quick-phrase categories.
 */
package com.meituan.banma.im_bz.chat.base.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class QuickPhraseCategoryList extends BaseBean {
    public List<QuickPhraseCategoryBean> categoryList;
}
