/*
 * Property bean for the demo MSI component; its one field, name, is never read by the demo view.
 */
package com.meituan.msc.dev.test.component;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport()
public class MSCDemoParam {
    public String name;
}
