package com.huawei.hae.mcloud.rt.data;

/** Bundle kinds, as given by the meta-data com.huawei.hae.mcloud.BUNDLE_TYPE (index or name). */
public enum BundleType {
    EXTERNAL, INTERNAL, LIB, JSBUNDLE;

    public int getIndex() {
        return ordinal();
    }

    /** -1 for an unknown name. */
    public static int getIndexByName(String name) {
        for (BundleType t : values()) {
            if (t.name().equalsIgnoreCase(name)) {
                return t.getIndex();
            }
        }
        return -1;
    }
}
