/*
 * Holds a page number and its content string, both fixed at construction; title starts null and
 * has no accessor.
 */
package com.huawei.icarebaselibrary.event;

public class PageEntry {
    private int page;
    private String content;
    private String title = null;

    public PageEntry(int page, String content) {
        super();
        this.page = page;
        this.content = content;
    }

    public int getPage() {
        return page;
    }

    public String getContent() {
        return content;
    }

}
