/*
 * Pairs a PageVO with MsgBoxListItemVO rows; with no setters, both stay null unless set by
 * reflection.
 */
package com.huawei.servicec.vo;

import com.huawei.icarebaselibrary.vo.PageVO;

import java.io.Serializable;
import java.util.List;

public class MsgBoxSrListVO implements Serializable{
    private PageVO pageVO;
    private List<MsgBoxListItemVO> result;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<MsgBoxListItemVO> getResult() {
        return result;
    }
}
