package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of getSwimlane; the host implementation reads what it needs from the call.
 */
@MsiSupport
public class GetSwimlaneRequest {
}
