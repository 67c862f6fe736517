package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class EmptyResponse {
}
