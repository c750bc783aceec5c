/*
 * A cart item that extends the shared cart item type with a parts line, a quantity and a row count
 * kept as text, and a check flag for list selection. The numeric getters parse the stored text on
 * every call and fall back to 0 when it cannot be parsed. setItemInfo fills the inherited item
 * setters from a pending-return record.
 */
package com.huawei.servicec.partsbundle.vo;

import com.huawei.icarebaselibrary.greendao.ShoppingCartDaoItemVo;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;

public class ServiceCItemVO extends ShoppingCartDaoItemVo implements Serializable {

    private SrLineVO lineVO;
    private String primaryUomCode = "";
    private String qty = "";
    private String rowCount = "";

    private boolean _checked;

    public SrLineVO getLineVO() {
        return lineVO;
    }

    public String getPrimaryUomCode() {
        return primaryUomCode;
    }

    /**
     * Parses rowCount on every call. Empty or null text makes Integer.valueOf throw
     * NumberFormatException, which is printed and gives 0. For example, "12" gives 12 and "12a"
     * gives 0.
     */
    public int getRowCount() {
        int count = 0;
        try {
            count = Integer.valueOf(rowCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Reads the qty field that setStorage writes. Text the helper reports as empty skips parsing
     * and returns 0, and non-numeric text also returns 0. For example, "5" gives 5.
     */
    public int getStorage() {
        int storage = 0;
        try {
            if (StringUtils.isNotEmpty(qty)) {
                storage = Integer.valueOf(qty);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return storage;
    }

    public boolean is_checked() {
        return _checked;
    }

    /**
     * Copies only item identity, serial-control, vendor, customer-item and model fields. Quantity,
     * row count, line and check state stay as they were.
     */
    public void setItemInfo(ServiceCPendingReturnVO vo) {
        setItemID(vo.getWaitingReturnItemID());
        setItemCode(vo.getWaitingReturnItemCode());
        setItemDesc(vo.getWaitingReturnItemDesc());
        setSerialControlFlag(vo.getSerialControlFlag());
        setVendorItem(vo.getVendorItem());
        setVendorName(vo.getVendorName());
        setCustomerItem(vo.getCustomerItem());
        setItemModel(vo.getItemModel());
    }

    public void setLineVO(SrLineVO lineVO) {
        this.lineVO = lineVO;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setStorage(String storage) {
        this.qty = storage;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }
}
