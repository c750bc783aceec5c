/*
 * Two values naming when the SDK sends its cached events.
 */
package com.huawei.it.hwa.data;

public enum SendStrategyEnum {
    APP_REAL_TIME, APP_CUSTOM_INTERVAL
}
