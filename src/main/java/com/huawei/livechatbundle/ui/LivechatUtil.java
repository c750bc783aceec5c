/*
 * Holds the chat user's display name, portrait image path, user ID and session ID in one shared
 * instance from getInstance, which ChatRequests reads for every request's sessionID and userID.
 * Being Parcelable, a copy can travel in a Bundle or Intent, and setDate loads such a copy's four
 * fields into the shared instance.
 */
package com.huawei.livechatbundle.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class LivechatUtil implements Parcelable {

    private static LivechatUtil instance;

    public static LivechatUtil getInstance() {
        if (instance == null) {
            instance = new LivechatUtil();
        }
        return instance;
    }

    /**
     * Shows as "Unknown" until a name is set; a null read from a parcel replaces it.
     */
    private String displayName = "Unknown";

    private String portraitImgPath;

    private String userId;

    private String sessionId;

    /**
     * Writes the four strings in the order the Parcel constructor reads them; both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(displayName);
        dest.writeString(portraitImgPath);
        dest.writeString(userId);
        dest.writeString(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LivechatUtil() {
    }

    protected LivechatUtil(Parcel in) {
        displayName = in.readString();
        portraitImgPath = in.readString();
        userId = in.readString();
        sessionId = in.readString();
    }

    public static final Creator<LivechatUtil> CREATOR = new Creator<LivechatUtil>() {
        @Override
        public LivechatUtil createFromParcel(Parcel in) {
            return new LivechatUtil(in);
        }

        @Override
        public LivechatUtil[] newArray(int size) {
            return new LivechatUtil[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitImgPath() {
        return portraitImgPath;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Copies every field, nulls included, so the target ends up matching the source exactly.
     */
    public void setDate(LivechatUtil livechatUtil) {
        this.displayName = livechatUtil.getDisplayName();
        this.portraitImgPath = livechatUtil.getPortraitImgPath();
        this.userId = livechatUtil.getUserId();
        this.sessionId = livechatUtil.getSessionId();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPortraitImgPath(String portraitImgPath) {
        this.portraitImgPath = portraitImgPath;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
