/*
 * Lazily shares one ChatRequests; reset drops it so the next getInstance builds a fresh one that
 * re-reads AppConfig.
 */
package com.huawei.livechatbundle.request;

public class ChatRequestHolder {
    private static ChatRequests instance;

    public static void reset() {
        instance = null;
    }

    public static ChatRequests getInstance() {
        if (instance == null) {
            instance = new ChatRequests();
        }
        return instance;
    }
}
