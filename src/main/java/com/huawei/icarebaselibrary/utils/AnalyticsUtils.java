package com.huawei.icarebaselibrary.utils;

/** StatisticsUtils under the name some screens call. */
public class AnalyticsUtils extends StatisticsUtils {
}
