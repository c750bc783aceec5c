/*
 * Generic single callback that hands one value of type T over.
 */
package com.huawei.icarebaselibrary.callback;

/**
 * @描述:值监听器
 */

public interface ValueListener<T> {
      void onValue(T t);
}
