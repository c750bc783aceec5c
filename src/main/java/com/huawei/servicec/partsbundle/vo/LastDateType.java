/*
 * Lists five date-range choices. ordinal() and values() follow declaration order, with ALL1 first
 * at ordinal 0.
 */
package com.huawei.servicec.partsbundle.vo;

public enum LastDateType {

    ALL1,
    LASTWEEK,
    LASTMONTH,
    LAST3MONTH,
    LAST6MONTH
}
