/*
 * Pairs a city id with a city name, both kept as strings.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class CityBean extends BaseBean {
    public String cityId;
    public String cityName;
}
