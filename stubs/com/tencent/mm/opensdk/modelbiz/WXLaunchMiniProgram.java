package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's request that opens a WeChat mini program (outside code, not
 * served).
 */
public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        /**
         * The mini program's original id.
         */
        public String userName;
        public String path;
        /**
         * 0 release, 1 test, 2 preview.
         */
        public int miniprogramType;

        @Override
        public int getType() {
            return 19;
        }
    }
}
