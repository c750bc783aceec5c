/* Stand-in for the JShare SDK's share content, which no registry serves. */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    int shareType;
    String text, url, title, imagePath;
    Bitmap imageData;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
