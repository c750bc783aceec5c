/*
 * Read-only live chat summary for one SR: the last message, an unread count that defaults to 0,
 * and the creation date, which getDate returns.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class MsgBoxLiveChatItemVO implements Serializable {
    private String srno = "";
    private String lastMsgContent = "";
    private int custUnReadNum = 0;
    private String strCreationDate = "";

    public int getCustUnReadNum() {
        return custUnReadNum;
    }

    public String getDate() {
        return strCreationDate;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public String getSrno() {
        return srno;
    }
}
