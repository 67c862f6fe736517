/*
 * Data bean holding a UI hint, a request path and string key-value parameters.
 */
package com.meituan.banma.router.banma;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.Map;

public class DynApiParams extends BaseBean {

    public String uiHint;
    public String path;
    public Map<String, String> params;
}
