/*
 * Carries two display switches as raw strings whose getters do no boolean conversion, so callers
 * interpret the values.
 */
package com.huawei.servicec.msrbundle.vo;

public class ShowSPOrSolREvTimesVO {
    private String showSPOrSolRevTimes;
    private String showVideoMeeting;//是否显示召开视频会议

    public String getShowSPOrSolRevTimes() {
        return showSPOrSolRevTimes;
    }

    public String getShowVideoMeeting() {
        return showVideoMeeting;
    }
}
