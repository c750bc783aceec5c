/*
 * Collects picture URLs from note HTML by matching img tags, and turns the HTML into trimmed plain
 * text.
 */
package com.huawei.icarebaselibrary.utils;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the rich text of service-request notes: the pictures in it and its plain text. */
public final class JsonUtils {
    /**
     * Matches only the exact form <img src="..."/> with double quotes, no other attributes and no
     * space before the slash; group 1 is the URL.
     */
    private static final Pattern IMG = Pattern.compile("<img src=\"([^\"]+)\"/>");

    private JsonUtils() {
    }

    public static List<String> extractImageUrls(String content) {
        List<String> urls = new ArrayList<>();
        Matcher m = IMG.matcher(content);
        // Each match adds one URL in document order, and duplicates are kept.
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    public static List<String> parseArray(String content) {
        return extractImageUrls(content);
    }

    public static String toPlainText(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
