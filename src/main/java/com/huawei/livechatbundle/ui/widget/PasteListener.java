package com.huawei.livechatbundle.ui.widget;

/**
 * Receives the clipboard text whenever the user chooses paste.
 */
public interface PasteListener {
    /**
     * 监听粘贴
     * @param text 粘贴的文本
     */
    void onPaste(String text);
}
