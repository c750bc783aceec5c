package com.huawei.icarebaselibrary.sortbyspell.view;

import java.io.Serializable;

/** An item of an A-Z list: its name and the letters it is sorted and grouped by. */
public abstract class SortItem implements Serializable {
    private String sortLetters;

    public abstract String getName();

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
