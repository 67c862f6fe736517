/*
 * Holds one piece of display text with its style id, params, line limit, module id and callback
 * map, and can copy itself so the copy's maps can be changed without touching the original.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.base;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class BaseContentBean extends BaseBean implements Cloneable{
    public String normalStyle;
    public String normalText;
    public Map<String,String> params;
    public int maxLines;
    public String moduleId;
    public Map<String,Object> callback;

    @Override
    public BaseContentBean clone(){
        // Stays null if super.clone throws; the exception is only logged, so a caller can get null
        // back.
        BaseContentBean result = null;
        try{
            result = (BaseContentBean)super.clone();
            // The copy gets new HashMaps holding the same values as the original, so puts and
            // removes on one object's params or callback do not reach the other. A null map on the
            // original becomes an empty map on the copy.
            Map<String,String> paramsClone = new HashMap<>();
            if(params != null){
                paramsClone.putAll(params);
            }
            Map<String,Object> callbackClone = new HashMap<>();
            if(callback != null){
                callbackClone.putAll(callback);
            }
            result.params = paramsClone;
            result.callback = callbackClone;
        }catch(Exception e){
            Logger.error(TAG,e);
        }
        return result;
    }
}
