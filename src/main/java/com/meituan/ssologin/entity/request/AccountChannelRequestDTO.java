/*
 * Holds the fields of a channel lookup request, all set once in the constructor and exposed
 * through no accessor.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.RiskRuleLoginContext;

/**
 * Asks which login channel an account uses (native/third/auth/channel).
 */
public class AccountChannelRequestDTO {
    private String ticket;
    private String source;
    private String channelId;
    private String clientId;
    private String loginType;
    private RiskRuleLoginContext context;

    /**
     * Stores each argument as given. Nulls are neither checked nor replaced.
     */
    public AccountChannelRequestDTO(String ticket, String source, String channelId, String clientId, String loginType, RiskRuleLoginContext context) {
        this.ticket = ticket;
        this.source = source;
        this.channelId = channelId;
        this.clientId = clientId;
        this.loginType = loginType;
        this.context = context;
    }
}
