/*
 * Carries the extension data of an IM message, parsed from a JSON string by formatMsgExtension. It
 * exposes platform and order fields and checks that tell whether the message is tied to an order.
 * getPlatformId maps an unset platform to WAIMAI_PLATFORM_ID, and the order checks depend on that
 * mapping.
 */
package com.meituan.banma.im_bz.common;

import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.JsonUtil;

import java.util.List;

public class IMMsgExtension extends BaseBean {

    /**
     * 3表示是商家发送给骑手的消息
     */
    public static final int IM_ROLE_M = 3;
    /**
     * 1表示是物流发送骑手消息
     */
    public static final int IM_ROLE_D = 1;
    /**
     * 2 用户发送给骑手消息
     */
    public static final int IM_ROLE_C = 2;

    /**
     * platformId为0时是无效值，缺省即认为是外卖平台
     */
    public static final int WAIMAI_PLATFORM_ID = 1;


    public static final int INVALID_POI_ID = -1;

    /**
     * poiID and poi_id are separate fields; both default to INVALID_POI_ID until set or parsed.
     */
    private long poiID = INVALID_POI_ID;

    private int im_role;



    public int roleType;


    /**
     * 单独发单使用
     */
    private String chatfid;

    /**
     * 多端使用，MT侧使用的入口
     */
    private int platformId;

    /**
     * 单独发单使用
     */
    private String customerPhone;

    private long poi_id = INVALID_POI_ID;

    /**
     * 城市ID
     */
    private int bmCityId = INVALID_CITY_ID;

    /**
     * 多端使用，NB侧使用的入口
     */
    private String order_id;

    /**
     * 多端使用，屏蔽平台差异，全局统一使用
     */
    public String package_id;

    /**
     * 上层角色的电话号码
     */
    private String role_phone_number;

    private List<String> at;
    /**
     * poi的地址
     */
    private String poi_address;

    /**
     * 外层链接
     */
    private String view_url;

    /**
     * 多端使用
     */
    public String source;

    /**
     * 多端使用
     */
    public String version;

    public int getRoleType(int def) {
        return def;
    }

    /**
     * 表示发送本条消息的终端的角色名称
     */
    public String role_name;

    /**
     * 表示发送本条消息的终端的角色logo
     */
    public String role_logo_url;

    /**
     * 加密后的poi_id
     */
    public String poi_id_str;

    public int getPlatformId() {
        // Example: a parsed platformId of 0 returns 1, while 5 returns 5; only a negative value
        // stays non-positive.
        if (platformId == 0) { //兼容情况，0当前表示没有
            return  WAIMAI_PLATFORM_ID;
        }
        return platformId;
    }



    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getChatfid() {
        return chatfid;
    }

    public void setChatfid(String chatfid) {
        this.chatfid = chatfid;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }


    public int getIm_role() {
        return im_role;
    }

    public void setIm_role(int im_role) {
        this.im_role = im_role;
    }


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;

    }

    public String getRole_phone_number() {
        return role_phone_number;
    }

    public void setRole_phone_number(String role_phone_number) {
        this.role_phone_number = role_phone_number;
    }

    public List<String> getAt() {
        return at;
    }

    public void setAt(List<String> at) {
        this.at = at;
    }

    public long getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(long poi_id) {
        this.poi_id = poi_id;
    }

    public long getPoiID() {
        return poiID;
    }

    public void setPoiID(long poiID) {
        this.poiID = poiID;
    }

    public int getBmCityId() {
        return bmCityId;
    }

    public void setBmCityId(int bmCityId) {
        this.bmCityId = bmCityId;
    }

    public String getPoi_address() {
        return poi_address;
    }

    public void setPoi_address(String poi_address) {
        this.poi_address = poi_address;
    }

    public String getView_url() {
        return view_url;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }

    /**
     * Returns null both for empty input and for JSON that fails to parse; the failure is only
     * logged, so callers must handle null.
     */
    public static IMMsgExtension formatMsgExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        IMMsgExtension imMsgExtension = null;
        try {
            imMsgExtension = JsonUtil.fromJson(extension, IMMsgExtension.class);
        } catch (Exception e) {
            Logger.error(TAG, "parse im extension error, msg:" + e.getMessage());
        }
        return imMsgExtension;
    }

    /**
     * 检查是否是CBD消息
     */
    public boolean checkOrderCBDExtension() {
        // Because getPlatformId turns 0 into 1, an order_id with no platform still passes; a
        // non-empty package_id alone is enough.
        return !TextUtils.isEmpty(this.package_id)
                || (!TextUtils.isEmpty(this.order_id) && getPlatformId() > 0);
    }

    /**
     * 检查是否是自己发单的消息
     */
    public boolean checkOrderSingleExtension() {
        // Same rule as the check above, but with chatfid in place of order_id.
        return !TextUtils.isEmpty(this.package_id)
                || (!TextUtils.isEmpty(this.chatfid) && getPlatformId() > 0);
    }

    public boolean checkOrderExtension() {
        return checkOrderCBDExtension() || checkOrderSingleExtension();
    }

    /**
     * Returns the poi_id_str string, which is separate from both numeric poi fields.
     */
    public String getPoiIdEncrypted() {
        return poi_id_str;
    }

    /**
     * 缺省城市id
     */
    public static final int INVALID_CITY_ID = 0;
}
