package com.huawei.livechatbundle.ui.liveChat;

import android.net.Uri;

import com.huawei.livechatbundle.ui.LivechatUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功  能：Zoom会议工具类
 */
public class ZoomMeetingUtil {
    /**
     * 校验是否为zoom载链
     *
     * @return 校验结果
     */
    public static boolean isZoomUrl(String url) {
        String host = extractHost(url);
        switch (host) {
            case "huawei.zoom.us":
            case "welink-meeting.zoom.us":
            case "zoom.us":
                return true;
            default:
                return false;
        }
    }

    /**
     * 建立加入zoom会议的链接
     *
     * @param url zoom载链url
     * @return 加入zoom会议的链接
     */
    public static String buildJoinUrl(String url) {
        String host = extractHost(url);
        String uName = Uri.encode(LivechatUtil.getInstance().getDisplayName());
        String confNo = extractMeetingId(url);
        // For example, host zoom.us, path /j/123 and query pwd=abc give host zoom.us, confno 123
        // and a trailing &pwd=abc; a lone trailing ? adds nothing.
        int queryIndex = url.indexOf('?');
        String query = queryIndex >= 0 && queryIndex < url.length() - 1
                ? "&".concat(url.substring(queryIndex + 1)) : "";

        return "zoomus://".concat(host).concat("/").concat("join?")
                .concat("uname").concat("=")
                .concat(uName).concat("&").concat("confno").concat("=")
                .concat(confNo).concat(query);
    }

    /**
     * 通过正则表达式提取url的主机
     *
     * @param url zoom载链url
     * @return 主机
     */
    private static String extractHost(String url) {
        // The pattern can match empty text, so find() always succeeds. For scheme https, host
        // zoom.us and path /j/1, the match is the scheme, // and zoom.us, and the text after // is
        // returned.
        Pattern p = Pattern.compile("(http://|https://)?([^/]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        m.find();
        String uri = m.group();
        if (uri.split("//").length >= 2) {
            return m.group().split("//")[1];
        }
        return "";
    }

    /**
     * 提取会议号（url最后一段）
     *
     * @param url zoom载链url
     * @return 会议号
     */
    private static String extractMeetingId(String url) {
        String[] strings = url.split("\\?", 2)[0].split("/");
        return strings[strings.length - 1];
    }

}
