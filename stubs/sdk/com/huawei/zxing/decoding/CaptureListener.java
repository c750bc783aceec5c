/* Stand-in for the Huawei zxing scanner's result listener, which no registry serves. */
package com.huawei.zxing.decoding;

public interface CaptureListener {
    void onCodeDecoded(String text);
}
