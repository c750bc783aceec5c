/*
 * Serializable record of one image's id, paths and selection flag, passed between screens in
 * intents.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String tempPath;
    public String sourcePath;
    public boolean isSelected = false;
}
