/*
 * Holds the process-wide default limit of pickable images, eight unless changed.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

public class ImageChooseConfig {
    public static int defaultSize = 8;

    public static void setDefaultSize(int size) {
        defaultSize = size;
    }
}
