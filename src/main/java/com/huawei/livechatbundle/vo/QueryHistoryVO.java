/*
 * Serializable response for a chat history query, pairing the returned history messages with a
 * total row count.
 */
package com.huawei.livechatbundle.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天历史响应数据模型
 *
 */
public class QueryHistoryVO implements Serializable {
    /**
     * 历史消息
     */
    private List<HistoryMessageVO> msgList;
    /**
     * 历史消息总条数
     */
    private int totalRows;

    /**
     * 获取历史消息
     */
    public List<HistoryMessageVO> getHistoryMessageVOs() {
        // Returns the stored list itself, not a copy, or null if nothing has set it; the accessor
        // name differs from the field name msgList.
        return msgList;
    }

    /**
     * 获取历史消息总条数
     */
    public int getTotalRows() {
        return totalRows;
    }

    /**
     * 设置历史消息
     */
    public void setHistoryMessageVOs(List<HistoryMessageVO> msgList) {
        this.msgList = msgList;
    }

    /**
     * 设置历史消息总条数
     */
    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
