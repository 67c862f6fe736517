/*
 * A callback pair that receives either a parsed response or a BanmaNetError.
 */
package com.meituan.banma.base.net.engine;

public interface NetCallback {

  void onSuccess(BaseBanmaResponse response);

  void onFailure(BanmaNetError bmNetError);
}
