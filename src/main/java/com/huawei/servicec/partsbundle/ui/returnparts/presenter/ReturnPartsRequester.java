/*
 * Lists the return-parts requests a screen can make; each takes a Context and a request item id.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.presenter;

import android.content.Context;

public interface ReturnPartsRequester {
    void loadReturnInfo(Context context, String requestItemId);

    void loadReturnInfoPage(Context context, String requestItemId, int page);

    void submitSerial(Context context, String requestItemId, String serialNumber);

    void queryReturnInfo(Context context, String requestItemId);
}
