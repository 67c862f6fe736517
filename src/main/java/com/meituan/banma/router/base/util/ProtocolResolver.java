/*
 * Contract for turning a multifunctional protocol string into a ProtocolBean.
 */
package com.meituan.banma.router.base.util;

import com.meituan.banma.router.base.protocol.ProtocolBean;

public interface ProtocolResolver {
    ProtocolBean resolve(String multifunctionalProtocol);
}
