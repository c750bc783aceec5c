/*
 * Shared keys, tags and limits for image choosing, service-request numbers, event-bus messages and
 * address picking, plus two enums for chat start actions and date filter ranges. The fields are
 * public static and not final, so any code can reassign them.
 */
package com.huawei.icarebaselibrary;

import java.io.Serializable;

public class SystemConstant {

    public static int IMAGE_CHOOSER_LIMIT = 2;
    public static String IMAGE_CHOOSER_TYPE_KEY = "IMAGECHOOSER_TYPE";
    public static String SELECT_SINGLE_TYPE = "SINGLE";
    public static String SELECT_MULTIPLE_TYPE = "MULTIPLE";
    public static String SR_NUMBER_KEY = "sr_number";
    public static String EVENT_BUS_TO_LOGIN = "EVENT_BUS_TO_LOGIN";
    public static String EVENT_BUS_RESTART_HOME = "EVENT_BUS_RESTART_HOME";
    public static String EVENT_BUS_SHOW_HOME = "EVENT_BUS_SHOW_HOME";
    public static String CHOOSE_ADDRESS_ACTION = "choose_address";
    /**
     * Copies the value 2 at class load; a later change to either field does not update the other.
     * SR_NUMBER and EVENT_BUS_BACK_HOME alias their sources in the same way.
     */
    public static int CHOOSE_IMAGE_CODE = IMAGE_CHOOSER_LIMIT;
    public static String SR_NUMBER = SR_NUMBER_KEY;
    public static String EVENT_BUS_BACK_HOME = EVENT_BUS_SHOW_HOME;

    public enum eChatStartType implements Serializable{
        NO_ACTION, AUTO_CREATE_CALL,REFRESH_SR_HOME_P, REFRESH_SR_UNHANDLE_P
    }

    public enum FilterDateType{
        LASTWEEK, LASTMONTH, LAST3MONTH, LAST6MONTH
    }
}
