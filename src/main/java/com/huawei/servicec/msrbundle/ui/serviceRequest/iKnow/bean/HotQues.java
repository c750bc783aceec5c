package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean;

/**
 * A frequently asked question of the robot.
 */
public class HotQues {
    private String key;

    public String getKey() {
        return key;
    }
}
