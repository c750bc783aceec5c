package com.huawei.icarebaselibrary.widget.section.model;

import java.util.List;

/** One section of a SectionAdapter: a title and its children, shown expanded or not. */
public class SectionNode {
    private final SectionHeader header;

    public SectionNode(Object section, List children, boolean expanded) {
        header = new SectionHeader(section, children, expanded);
    }

    public SectionHeader getHeader() {
        return header;
    }

    public Object getSection() {
        return header.getData();
    }
}
