/*
 * Holds a template id, one string per display module and an event handler. The handler's clone
 * gives the copy its own params map, so entries added to the copy stay out of the original.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.bean;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class ChatOrderDisplayInfo extends BaseBean {
    public String templateId;
    public String imDeliveryAddressModule;
    public String imAssessTimeModule;
    public String imFetchNameModule;
    public String imRemarkModule;
    public String imSeqInfoModule;
    public String imRequireModule;
    public EventHandlerBean eventHandle;

    public static class EventHandlerBean extends BaseBean implements Cloneable{
        public Map<String,Object> params = new HashMap<>();
        public String moduleId;

        @Override
        public EventHandlerBean clone(){
            // Stays null if super.clone throws; the error is only logged, so callers may get null.
            EventHandlerBean result = null;
            try{
                result = (EventHandlerBean)super.clone();
                // params starts as an empty HashMap but can be set to null; then the copy keeps
                // null rather than an empty map. The new HashMap holds the same values, so only
                // the map itself is separate.
                if (params != null) {
                    result.params = new HashMap<>(params);
                }
            }catch(Exception e){
                Logger.error(TAG,e);
            }
            return result;
        }
    }
}
