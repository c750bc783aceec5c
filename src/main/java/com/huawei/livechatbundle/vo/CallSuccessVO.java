package com.huawei.livechatbundle.vo;

/**
 * Result of a successful call setup. The constructor fixes the token and the agent status sign,
 * and only tip can change afterwards.
 */
public class CallSuccessVO {
    private String agentId;

    private String tokenId;

    private String agentStatusSign;

    private String tip;

    public CallSuccessVO(String tokenId, String agentStatusSign, String tip) {
        this.tokenId = tokenId;
        this.agentStatusSign = agentStatusSign;
        this.tip = tip;
    }

    public String getAgentId() {
        return agentId;
    }

    /**
     * Alias for getAgentStatusSign; both read the same field.
     */
    public String getAgentSign() {
        return agentStatusSign;
    }

    public String getAgentStatusSign() {
        return agentStatusSign;
    }

    public String getTip() {
        return tip;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
