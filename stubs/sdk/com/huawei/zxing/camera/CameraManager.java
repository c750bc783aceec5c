/* Stand-in for the Huawei zxing scanner's camera, a device that is not rebuilt: it keeps scan type and flashlight state. */
package com.huawei.zxing.camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private String scanType;
    private boolean flashlightOn;

    public static CameraManager get() {
        return INSTANCE;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void refreshFramingRect() {
    }

    public void toggleFlashlight() {
        flashlightOn = !flashlightOn;
    }
}
