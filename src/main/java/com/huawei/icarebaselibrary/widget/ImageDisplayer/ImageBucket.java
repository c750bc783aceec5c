/*
 * Holds one image folder's name, its images, their count and a selection flag.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import java.util.List;

public class ImageBucket {
    public int imageCount = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> images;
}
