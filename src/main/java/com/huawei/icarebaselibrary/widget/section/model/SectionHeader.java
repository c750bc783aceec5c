package com.huawei.icarebaselibrary.widget.section.model;

import java.util.List;

/** A section's header row: its data and the children shown under it while expanded. */
public class SectionHeader {
    private final Object data;
    private final List children;
    private final boolean expanded;

    public SectionHeader(Object data, List children, boolean expanded) {
        this.data = data;
        this.children = children;
        this.expanded = expanded;
    }

    public Object getData() {
        return data;
    }

    public List getChildren() {
        return children;
    }

    public boolean isExpandable() {
        return children != null && !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }
}
