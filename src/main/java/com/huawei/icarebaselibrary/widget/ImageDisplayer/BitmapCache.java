package com.huawei.icarebaselibrary.widget.ImageDisplayer;

/** The ImageLoader under the name the consignment screen uses. */
public class BitmapCache extends ImageLoader {
    private BitmapCache() {
    }
}
