package com.huawei.icarebaselibrary.widget.convenientbanner.holder;

/** Creates the holder (a convenientbanner.holder.Holder) that makes and fills one page. */
public interface CBViewHolderCreator {
    Object createHolder();
}
