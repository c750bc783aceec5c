/*
 * Response model for setting an agent's online status. It holds the numeric agent id and the state
 * string as plain getter and setter pairs, with no checks on the values.
 */
package com.huawei.livechatbundle.vo;

/**
 * 设置在线状态接口响应模型
 *
 */
public class AgentStateVO {
    private int agentId;

    private String agentState;

    /**
     * 获取座席ID。
     *
     * @return 座席ID
     */
    public int getAgentId() {
        return agentId;
    }

    /**
     * 获取座席状态。
     *
     * @return 座席状态
     */
    public String getAgentState() {
        return agentState;
    }

    /**
     * 设置agentId
     */
    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    /**
     * 设置agentState
     */
    public void setAgentState(String agentState) {
        this.agentState = agentState;
    }
}
