/*
 * Mutable holder for one parameter's name, type and required flag, matching the values a Param
 * annotation carries.
 */
package com.meituan.banma.routerconfig.param;

import com.meituan.banma.routerconfig.annotation.Param;

public class ParamConfig {
    public String name;
    public Param.ParamType type;
    public boolean required;
}
