package com.huawei.icarebaselibrary.widget.convenientbanner.b;

/** Creates the holder (a convenientbanner.holder.Holder) that makes and fills one page. */
public interface a {
    Object a();
}
