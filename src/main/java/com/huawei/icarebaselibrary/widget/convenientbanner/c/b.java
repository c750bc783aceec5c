package com.huawei.icarebaselibrary.widget.convenientbanner.c;

/** Told the position of a banner page that is clicked. */
public interface b {
    void a(int position);
}
