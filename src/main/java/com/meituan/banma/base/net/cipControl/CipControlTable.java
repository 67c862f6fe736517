package com.meituan.banma.base.net.cipControl;

import com.meituan.banma.base.common.NoProguard;

import java.util.List;

/**
 * The JSON form of the control table; any list missing from the JSON stays null and
 * CipControlManager treats it as empty.
 */
public class CipControlTable implements NoProguard {
    public List<String> black;
    public List<String> failoverList;
    public List<String> white;
}
