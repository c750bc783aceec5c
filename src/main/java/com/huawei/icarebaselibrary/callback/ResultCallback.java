package com.huawei.icarebaselibrary.callback;

/**
 * @描述:结果回调
 */
public interface ResultCallback<T> {

    void onStart();

    /**
     * Receives a url and a text; the caller decides what the boolean result means.
     */
    boolean validate(String url, String text);

    /**
     * 成功
     *
     * @param t 实体泛型
     */
    void onSuccess(T t);

    /**
     * 有异常
     *
     * @param t 异常
     */
    void onError(Throwable t);

    /**
     * 结束
     */
    void onFinish();
}
