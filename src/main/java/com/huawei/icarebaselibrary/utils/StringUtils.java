/*
 * Null-tolerant checks, clean-up and validation of strings, plus a query-string builder; many
 * methods are aliases that delegate to isEmpty, isBlank, isNull or nullToEmpty.
 */
package com.huawei.icarebaselibrary.utils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * The local part allows word characters, dots, plus and minus; the domain needs at least one
     * dot-separated label after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional leading plus, then 6 to 15 digits and nothing else; spaces or dashes fail, and
     * formatPhoneNumber removes them.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{6,15}$");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // A string of only spaces or tabs counts as blank.
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isNull(CharSequence s) {
        // The literal text "null" also counts as no value; the match is exact, so "NULL" or "
        // null" still count as values.
        return isEmpty(s) || "null".equals(s.toString());
    }

    public static boolean isNotNull(CharSequence s) {
        return !isNull(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isBlank(s);
    }

    public static boolean isEmptyText(CharSequence s) {
        return isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return isNotBlank(s);
    }

    public static boolean hasValue(CharSequence s) {
        return isNotNull(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }

    public static String toSafeString(String s) {
        return nullToEmpty(s).trim();
    }

    public static String toDisplayText(String s) {
        // Blank input shows as "--"; other text is returned untrimmed.
        return isBlank(s) ? "--" : s;
    }

    public static String filterText(String s) {
        // Each carriage return, newline or tab becomes one space, so a CRLF pair becomes two
        // spaces.
        return s == null ? "" : s.replaceAll("[\\r\\n\\t]", " ");
    }

    public static String parseMessageContent(String s) {
        return s == null ? null : s.trim();
    }

    public static String formatPhoneNumber(String s) {
        // Keeps only digits and plus signs: "+86 (10) 1234" becomes "+86101234".
        return nullToEmpty(s).replaceAll("[^\\d+]", "");
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isValidUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isValidPassword(String s) {
        // Needs at least 8 characters with a digit and an ASCII letter: "abcdefg1" passes,
        // "abcdefgh" fails.
        return s != null && s.length() >= 8 && s.matches(".*\\d.*") && s.matches(".*[a-zA-Z].*");
    }

    public static String buildQueryString(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    // Only values are URL-encoded; keys go in as they are, and a null value
                    // becomes the text "null".
                    sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return sb.toString();
    }
}
