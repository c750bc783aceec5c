/*
 * Static helpers for the chat screens: mapping a file extension to a media category, building a
 * temporary message id, converting a map to a JSONObject and loading the user portrait with
 * Picasso.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.LivechatUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {

    public static enum ChatFileTypeEnum {
        // 图片
        enum_Picture,
        // 声音
        enum_Sound,
        // 视频
        enum_Video,
        // 其他文件类型
        enum_Others;
    }

    // 根据文件格式判断文件类型
    public static ChatFileTypeEnum fileTypeOf(String fileType) {
        // Matches exact lowercase strings, so "JPG" or null both give enum_Others.
        ChatFileTypeEnum tmpFileType = ChatFileTypeEnum.enum_Others;
        // 图片
        if ("png".equals(fileType) || "jpg".equals(fileType) || "bmp".equals(fileType) || "gif".equals(fileType)) {
            tmpFileType = ChatFileTypeEnum.enum_Picture;
        } else if ("wav".equals(fileType)) {
            tmpFileType = ChatFileTypeEnum.enum_Sound;
        } else if ("mp4".equals(fileType)) {
            tmpFileType = ChatFileTypeEnum.enum_Video;
        }

        return tmpFileType;
    }

    public static String buildTempId() {
        // User id followed by the last 7 digits of the current millis; user "u1" at 1234567890123
        // gives "u17890123".
        StringBuffer buffer = new StringBuffer("");
        buffer.append(LivechatUtil.getInstance().getUserId());
        buffer.append(String.valueOf(System.currentTimeMillis()).substring(
                String.valueOf(System.currentTimeMillis()).length() - 7, String.valueOf(System.currentTimeMillis()).length()));
        return buffer.toString();
    }

    /**
     * key-value的map转化成jsonObject
     */
    public static JSONObject toJson(HashMap map) {
        // Keys are used as Strings; a value that JSONObject rejects is printed and left out.
        Set<String> key = map.keySet();
        JSONObject json = new JSONObject();
        for (String k : key) {
            try {
                json.put(k, map.get(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }



    /**
     * Built once from the portrait path and cached in this static field; exists() is checked again
     * on every call.
     */
    public static File portraitFile;
    public static void loadPortrait(Context context, ImageView view) {
        if(portraitFile == null) {
            portraitFile  = new File(AppUtils.getExternalCacheDir(AppUtils.getAppContext()), LivechatUtil.getInstance().getPortraitImgPath());
        }
        if (portraitFile.exists()) {
            Picasso.with(context).load(portraitFile).into(view);
        } else {
            // Falls back to the default portrait drawable while the cached file does not exist.
            Picasso.with(context).load(R.drawable.ic_pers_center_photo).into(view);
        }
    }
}
