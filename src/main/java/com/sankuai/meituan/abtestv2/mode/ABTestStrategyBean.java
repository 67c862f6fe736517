package com.sankuai.meituan.abtestv2.mode;

import java.util.Map;

/**
 * One experiment: its key, the strategy the user got, the layer and flow it belongs to, its
 * parameters, and the link ids that group experiments.
 */
public class ABTestStrategyBean {
    public String testKey;
    public String strategyKey;
    public Map<String, Object> strategyInfo;
    public String layerKey;
    public String flowKey;
    public Map<String, String> params;
    public String linkId;
    public boolean canUpdateCache;
}
