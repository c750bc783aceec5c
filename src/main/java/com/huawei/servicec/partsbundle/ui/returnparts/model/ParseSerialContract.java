package com.huawei.servicec.partsbundle.ui.returnparts.model;

import android.content.Context;

import com.huawei.servicec.partsbundle.vo.ParseSerialVO;

/**
 * Parse serial contract
 */
public interface ParseSerialContract {

    /**
     * Parse serial
     *
     * @param context  context
     * @param barCode  barcode
     * @param callback callback
     */
    void parseSerial(Context context, String barCode, ParseSerialCallback callback);

    /**
     * Parse serial callback
     */
    interface ParseSerialCallback {

        /**
         * Serial parsed
         *
         * @param parseSerialVO parse serial vo
         * @param barCode       barcode
         */
        void onSerialParsed(ParseSerialVO parseSerialVO, String barCode);

        /**
         * Parse error
         *
         * @param barCode barcode
         */
        void onParseError(String barCode);
    }
}
