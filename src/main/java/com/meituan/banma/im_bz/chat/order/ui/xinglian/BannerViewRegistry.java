/*
 * Eager singleton that maps banner event ids to view classes and to layout resources, both filled
 * once in the constructor. getResId turns an id into a layout and falls back to an empty banner
 * layout when the id has none.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.ui.banner.AddressOrNameView;
import com.meituan.banma.im_bz.chat.order.ui.banner.AssessTimeView;
import com.meituan.banma.im_bz.chat.order.ui.banner.RemarkView;
import com.meituan.banma.im_bz.chat.order.ui.banner.SeqPoiView;
import com.meituan.banma.im_bz.chat.order.ui.banner.WaybillInfoView;

import java.util.HashMap;
import java.util.Map;

public class BannerViewRegistry {
    private static final BannerViewRegistry INSTANCE = new BannerViewRegistry();

    /**
     * Maps event id to view class; the two maps share keys except imT-0001, which has a class but
     * no layout.
     */
    Map<String, Class> viewClasses = new HashMap<>();

    Map<String, Integer> resIds = new HashMap<>();

    public static BannerViewRegistry getInstance() {
        return INSTANCE;
    }

    BannerViewRegistry() {
        viewClasses.put("imT-0001", WaybillInfoView.class);
        viewClasses.put("imM-0001", AssessTimeView.class);
        viewClasses.put("imM-0002", SeqPoiView.class);
        viewClasses.put("imM-0003", AddressOrNameView.class);
        viewClasses.put("imM-0004", RemarkView.class);

        resIds.put("imM-0001", ImBzResources.Layout.imbz_session_banner_waybill_assess_time);
        resIds.put("imM-0002", ImBzResources.Layout.imbz_session_banner_waybill_seq_poi);
        resIds.put("imM-0003", ImBzResources.Layout.imbz_session_banner_waybill_address_or_name);
        resIds.put("imM-0004", ImBzResources.Layout.imbz_session_banner_waybill_remark);
    }

    /**
     * An id without a layout entry, such as imT-0001, an unknown id or null, gets the empty banner
     * layout, never null.
     */
    public Integer getResId(String eventId) {
        if (resIds.containsKey(eventId)) {
            return resIds.get(eventId);
        }
        return ImBzResources.Layout.imbz_session_banner_waybill_empty;
    }

}
