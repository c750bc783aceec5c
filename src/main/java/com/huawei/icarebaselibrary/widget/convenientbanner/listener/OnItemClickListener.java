package com.huawei.icarebaselibrary.widget.convenientbanner.listener;

/** Told the position of a banner page that is clicked. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
