package com.huawei.servicec.icareminemodule.event;

import com.huawei.servicec.icareminemodule.address.AddressPlaceholder;

/**
 * Posted after a new portrait is uploaded; the "mine" tab reloads the portrait on its supertype.
 */
public class PortraitUpdateEvent extends AddressPlaceholder {
}
