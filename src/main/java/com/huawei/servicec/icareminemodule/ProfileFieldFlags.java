/*
 * Defines int bit masks for bits 0, 1 and 2; FLAG_SIX combines 2 and 4 into 6.
 */
package com.huawei.servicec.icareminemodule;

public class ProfileFieldFlags {
    public static final int FLAG_ONE = 1 << 0;
    public static final int FLAG_TWO = 1 << 1;
    public static final int FLAG_FOUR = 1 << 2;
    public static final int FLAG_SIX = FLAG_FOUR | FLAG_TWO;
}
