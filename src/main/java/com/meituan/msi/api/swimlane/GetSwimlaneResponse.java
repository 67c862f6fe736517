package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getSwimlane, filled by the host implementation.
 */
@MsiSupport
public class GetSwimlaneResponse {
}
