/*
 * Read-only page of message box items: a PageVO plus a list of MsgBoxListItemVO, both set only by
 * reflection.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.vo.PageVO;

import java.io.Serializable;
import java.util.List;

public class MsgBoxSrListVO implements Serializable {
    private PageVO pageVO;
    private List<MsgBoxListItemVO> result;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<MsgBoxListItemVO> getResult() {
        return result;
    }

}
