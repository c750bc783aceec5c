/*
 * Read-only chat summary with no setters. Fields start at "" or 0, and getDate returns
 * strCreationDate under a different name.
 */
package com.huawei.servicec.vo;

import java.io.Serializable;

public class MsgBoxLiveChatItemVO implements Serializable{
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
