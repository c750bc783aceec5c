/*
 * Wraps the shopping cart table in the local database. Each method opens the session from the
 * application context, then reads, inserts, replaces or deletes ShoppingCartDaoItemVo rows.
 * loadCartItems turns the stored rows into ServiceCItemVO objects through toServiceCItem, while
 * the write methods take the stored row type directly.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import com.huawei.icarebaselibrary.greendao.DatabaseManager;
import com.huawei.icarebaselibrary.greendao.ShoppingCartDaoItemVo;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHelper {

    public static List<ServiceCItemVO> loadCartItems() {
        List<ServiceCItemVO> cart = new ArrayList<>();
        List<ShoppingCartDaoItemVo> items = DatabaseManager.getSession(AppUtils.getAppContext()).getCartDao().loadAll();

        // Inserting each converted row at index 0 reverses the order that loadAll returns, so the
        // last stored row comes first; rows A, B, C load as C, B, A.
        for (ShoppingCartDaoItemVo item : items) {
            cart.add(0, toServiceCItem(item));
        }
        return cart;
    }

    public static void addCartItem(ShoppingCartDaoItemVo itemVo) {
        DatabaseManager.getSession(AppUtils.getAppContext()).getCartDao().insert(itemVo);
    }

    /**
     * Unlike the plain insert in addCartItem, insertOrReplace overwrites a row with the same key,
     * so an edited item keeps a single row.
     */
    public static void updateCartItem(ShoppingCartDaoItemVo itemVo) {
        DatabaseManager.getSession(AppUtils.getAppContext()).getCartDao().insertOrReplace(itemVo);
    }

    /**
     * The argument is the row's String key, and deleteByKey removes only the row with that key.
     */
    public static void removeCartItem(String item) {
        DatabaseManager.getSession(AppUtils.getAppContext()).getCartDao().deleteByKey(item);
    }

    public static ServiceCItemVO toServiceCItem(ShoppingCartDaoItemVo cartItemVo) {
        ServiceCItemVO item = new ServiceCItemVO();
        // Every converted item starts unchecked, so a freshly loaded cart has nothing selected.
        item.setIsChecked(false);
        item.setCustomerItem(cartItemVo.getCustomerItem());
        item.setIsNspItem(cartItemVo.getIsNspItem());
        item.setItemCode(cartItemVo.getItemCode());
        item.setItemDesc(cartItemVo.getItemDesc());
        item.setItemID(cartItemVo.getItemID());
        item.setItemModel(cartItemVo.getItemModel());
        item.set_qty(cartItemVo.get_qty());
        item.setReasonFroReturn(cartItemVo.getReasonFroReturn());
        item.setSerialControlFlag(cartItemVo.getSerialControlFlag());
        item.setRevControlFlag(cartItemVo.getRevControlFlag());
        item.setVendorItem(cartItemVo.getVendorItem());
        item.set_isSoftVerControl(cartItemVo.get_isSoftVerControl());
        item.setReturnCode(cartItemVo.getReturnCode());
        item.setVendorName(cartItemVo.getVendorName());
        item.setSoftVersion(cartItemVo.getSoftVersion());
        item.setRemark(cartItemVo.getRemark());
        item.setHardVersion(cartItemVo.getHardVersion());
        item.setSiteName(cartItemVo.getSiteName());
        item.setCustomerNo(cartItemVo.getCustomerNo());
        item.setNetworkNo(cartItemVo.getNetworkNo());
        item.setUploadEdoc(cartItemVo.getUploadEdoc());
        return item;
    }

    public static void clearCart() {
        DatabaseManager.getSession(AppUtils.getAppContext()).getCartDao().deleteAll();
    }

}
