/*
 * Describes one image option as a drawable resource id, a title and a badge string, which the
 * constructors fill and the setters can later change.
 */
package com.huawei.icarebaselibrary.vo;

public class ImageOptionVO {
    private int drawable;
    private String title;
    private String badge;

    /**
     * The badge defaults to "0" when none is given.
     */
    public ImageOptionVO(int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
        this.badge = "0";
    }

    /**
     * The badge is stored exactly as passed, including null.
     */
    public ImageOptionVO(int drawable, String title, String badge) {
        this.drawable = drawable;
        this.title = title;
        this.badge = badge;
    }

    public String getBadge() {
        return badge;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
