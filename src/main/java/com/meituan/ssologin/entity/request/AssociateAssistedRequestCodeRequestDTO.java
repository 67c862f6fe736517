package com.meituan.ssologin.entity.request;

/**
 * Asks for the ticket of an assisted login by an associated account.
 */
public class AssociateAssistedRequestCodeRequestDTO {
    private String triggerCode;
    private String clientId;

    public AssociateAssistedRequestCodeRequestDTO(String triggerCode, String clientId) {
        this.triggerCode = triggerCode;
        this.clientId = clientId;
    }
}
