package com.huawei.servicec.partsbundle.event;

/**
 * Posted on the EventBus when an approval is decided, so the waiting-approval list reloads.
 */
public class RefreshEvent {
}
