/*
 * Deprecated compatibility layer that maps older analytics signatures onto HwaService. Every event
 * overload ends in one of four full forms, for plain, duration, start and end events. Each full
 * form parses extendData as JSON into a map, stores eventLabel under "obj", and passes eventArea
 * as the HwaService event id together with that map. Page calls map to start/end events that use
 * the page name as the label, and resume/pause calls map to start/end events with an empty area. A
 * separate closed flag here is set by onExit and setCloseSdk(true), cleared by startWithAppKey and
 * setCloseSdk(false), and checked before HwaService applies its own gate.
 */
package com.huawei.it.hwa.android.mobstat;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.upload.SdkConfig;
import com.huawei.it.hwa.upload.SdkState;
import com.huawei.it.hwa.util.HwaLog;
import com.huawei.it.hwa.util.CallerVerifier;
import com.huawei.it.hwa.util.AppStateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class StatService {

    /**
     * Closed flag for this facade only; it is independent of HwaService.sdkClosed, so both must be
     * false for an event to go through.
     */
    private static boolean sdkClosed = false;

    /**
     * Flattens a JSON object into string pairs. For example, {"a":1,"b":{"c":2}} becomes a="1" and
     * b="{\"c\":2}", because each value goes through toString. Null or empty input gives an empty
     * map. Text that does not parse gives a map holding the raw text under "erroJson". The map is
     * mutable so that callers can add "obj".
     */
    private static Map<String, String> parseExtendData(String extendData) {
        Map<String, String> obj = new HashMap();
        if (!TextUtils.isEmpty(extendData)) {
            try {
                JSONObject json = new JSONObject(extendData);
                Iterator iterator = json.keys();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    String value = json.get(key).toString();
                    obj.put(key, value);
                }
            } catch (Exception e) {
                HwaLog.error("parse extend data json erro:" + e.toString());
                obj.put("erroJson", extendData);
            }
        }

        return obj;
    }
    
    @Deprecated
    public static void onEvent(Fragment frag, String eventArea, String eventId, String eventLabel, String subArea, int acc, String extendData, boolean autoAdd) {
    	// The Fragment is reduced to its host Activity; eventLabel and extendData are forwarded,
    	// while eventId and subArea become null and acc becomes 1.
    	onEvent(frag.getActivity(), eventArea, null, eventLabel, null, 1, extendData, autoAdd);
    }

    @Deprecated
    public static void onEvent(Fragment frag, String eventArea, String eventId, String eventLabel, boolean autoAdd) {
    	// Arguments shift here: the eventId parameter becomes the label and the eventLabel
    	// parameter is parsed as extend JSON.
    	onEvent(frag.getActivity(), eventArea, null, eventId, null, 1, eventLabel, autoAdd);
    }
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, int acc, String extendData, boolean sendNow) {
        // eventId becomes the label and extendData is kept; autoAdd is fixed at false.
        onEvent(context, eventArea, "", eventId, "", acc, extendData, false);
    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, int acc, boolean sendNow) {
        // Same as the overload above, but with empty extend data, so the map holds only "obj".
        onEvent(context, eventArea, "", eventId, "", acc, "", false);
    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, String eventLabel, String subArea, int acc, String extendData) {
        onEvent(context, eventArea, eventId, eventLabel, subArea, acc, extendData, false);
    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, String eventLabel, String subArea, int acc, String extendData, boolean autoAdd) {
        // The label is put after parsing, so it replaces any "obj" key in the JSON, and a null
        // label is stored as a null value. Only eventArea, the label and the extend data reach
        // HwaService. Unlike the other full forms, this one has no try/catch.
        if (!sdkClosed) {
        	Map<String, String> obj = parseExtendData(extendData);
        	obj.put("obj", eventLabel);
           HwaService.onEvent(context, eventArea, obj);
        }

    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, String eventLabel, String subArea, int acc, boolean autoAdd) {
        // Forwards with empty extend data and autoAdd false.
        onEvent(context, eventArea, eventId, eventLabel, subArea, acc, "", false);
    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, String eventLabel, boolean autoAdd) {
        // eventId becomes the label and eventLabel is parsed as extend JSON, with acc set to 0.
        onEvent(context, eventArea, "", eventId, "", 0, eventLabel, autoAdd);
    }
    
    @Deprecated
    public static void onEvent(Context context, String eventArea, String eventId, boolean autoAdd) {
        // eventId becomes the label; there is no extend data.
        onEvent(context, eventArea, "", eventId, "", 0, "", false);
    }
    
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, long duration) {
        // Null extendData parses to an empty map.
        onEventDuration(context, eventArea, eventId, duration, null);
    }
      
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, long duration, String extendData) {
        // The eventId parameter moves into the label slot, and the id and subArea become null.
        onEventDuration(context, eventArea, null, eventId, null, duration, extendData);
    }
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, long duration, String extendData, boolean autoAdd) {
        onEventDuration(context, eventArea, null, eventId, null, duration, extendData, autoAdd);
    }
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, String eventLabel, String subArea, long duration) {
        onEventDuration(context, eventArea, eventId, eventLabel, subArea, duration, null);
    }
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, String eventLabel, String subArea, long duration, String extendData) {
        // Defaults autoAdd to true before reaching the full duration form.
        onEventDuration(context, eventArea, eventId, eventLabel, subArea, duration, extendData, true);
    }
    @Deprecated
    public static void onEventDuration(Context context, String eventArea, String eventId, String eventLabel, String subArea, long duration, String extendData, boolean autoAdd) {
        try {
            // Unlike plain events, duration events need a non-empty eventArea and a positive
            // duration; for example, a duration of 0 is dropped with no log. Any exception is
            // swallowed.
            if (!sdkClosed && context != null && eventArea != null && !eventArea.equals("") && duration > 0L) {
            	Map<String, String> obj = parseExtendData(extendData);
               	obj.put("obj", eventLabel);
               HwaService.onEventDuration(context, eventArea, duration, obj);
            }
        } catch (Exception e) {

        }

    }
    
    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId) {
        onEventEnd(context, eventArea, eventId, null);
    }
    
    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId, String extendData) {
        onEventEnd(context, eventArea, null, eventId, null, extendData);
    }
    
    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId, String eventLabel, String subArea) {
        onEventEnd(context, eventArea, eventId, eventLabel, subArea, null);
    }
    
    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId, String eventLabel, String subArea, String extendData) {
        onEventEnd(context, eventArea, eventId, eventLabel, subArea, extendData, true);
    }

    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId, String eventLabel, String subArea, String extendData, boolean autoAdd) {
        try {
            // No eventArea check here, so the empty areas passed by onPageEnd and onPause reach
            // HwaService as empty event ids.
            if (!sdkClosed && context != null) {
            	Map<String, String> obj = parseExtendData(extendData);
            	obj.put("obj", eventLabel);
               HwaService.onEventEnd(context, eventArea, obj);
            }
        } catch (Exception e) {

        }
    }
    
    @Deprecated
    public static void onEventEnd(Context context, String eventArea, String eventId, String eventLabel, boolean autoAdd) {
        // eventId becomes the label and eventLabel is parsed as extend JSON.
        onEventEnd(context, eventArea, null, eventId, null, eventLabel, autoAdd);
    }

    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId) {
        onEventStart(context, eventArea, eventId, null);
    }
    
    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId, String extendData) {
        onEventStart(context, eventArea, null, eventId, null, extendData);
    }
    
    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId, String eventLabel, String subArea) {
        onEventStart(context, eventArea, eventId, eventLabel, subArea, null);
    }
    
    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId, String eventLabel, String subArea, String extendData) {
        onEventStart(context, eventArea, eventId, eventLabel, subArea, extendData, true);
    }
    
    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId, String eventLabel, String subArea, String extendData, boolean autoAdd) {
        try {
            // Same flow as onEventEnd: the gate checks only the closed flag and Context, not the
            // area.
            if (!sdkClosed && context != null) {
            	Map<String, String> obj = parseExtendData(extendData);
            	obj.put("obj", eventLabel);
               HwaService.onEventStart(context, eventArea, obj);
            }
        } catch (Exception e) {

        }

    }
    
    @Deprecated
    public static void onEventStart(Context context, String eventArea, String eventId, String eventLabel, boolean autoAdd) {
        // eventId becomes the label and eventLabel is parsed as extend JSON.
        onEventStart(context, eventArea, null, eventId, null, eventLabel, autoAdd);
    }
    
    @Deprecated
    public static void onExit(Context context) {
        // The local flag is set first, so this facade stops even if HwaService.onExit fails.
        sdkClosed = true;
        HwaService.onExit();
    }

    @Deprecated
    public static void onHttpPerformEnd(Context context, String url, String method, int httpCode, long size, float duration, String subArea, boolean autoAdd) {
    }

    @Deprecated
    public static void onHttpPerformStart(String eventArea, String eventId, String eventLabel, long size) {
    }

    
    @Deprecated
    public static void onPageEnd(Context context, String eventArea, String eventId, boolean autoAdd) {
        // A page end becomes an end event with an empty area: the page name (eventArea) is the
        // label and eventId is parsed as extend JSON.
        onEventEnd(context, "", null, eventArea, null, eventId, autoAdd);
    }
   
    @Deprecated
    public static void onPageEnd(Context context, String eventArea, boolean autoAdd) {
        // A null eventId means no extend data.
        onPageEnd(context, eventArea, null, autoAdd);
    }
   
    @Deprecated
    public static synchronized void onPageStart(Context context, String eventArea, String eventId, boolean autoAdd) {
        // Mirrors onPageEnd: empty area, page name as label, eventId as extend JSON.
        onEventStart(context, "", null, eventArea, null, eventId, autoAdd);
    }
 
    @Deprecated
    public static void onPageStart(Context context, String eventArea, boolean autoAdd) {
        onPageStart(context, eventArea, "", autoAdd);
    }

    @Deprecated
    public static void onPause(Fragment frag) {
        // Uses the Fragment's host Activity, with null extend data and autoAdd true.
        onPause(frag.getActivity(), null, true);
    }

    @Deprecated
    public static void onPause(Fragment frag, String extendData, boolean autoAdd) {
        onPause(frag.getActivity(), extendData, autoAdd);
    }

    @Deprecated
    public static void onPause(Fragment frag, boolean autoAdd) {
        onPause(frag.getActivity(), null, autoAdd);
    }
    
    @Deprecated
    public static void onPause(Context context) {
        // Resolves to the (Context, String, boolean) overload with empty extend data.
        onPause(context, false);
    }
    
    @Deprecated
    public static void onPause(Context context, String extendData, boolean autoAdd) {
        // A pause is an end event with an empty area and a null label, so the map holds only the
        // extend keys plus "obj" mapped to null.
        onEventEnd(context, "", null, null, null, extendData, autoAdd);
    }
   
    @Deprecated
    public static void onPause(Context context, boolean autoAdd) {
        onPause(context, "", autoAdd);
    }

    @Deprecated
    public static void onPause(Object obj) {
        // Because obj is declared as Object, this resolves to the Object overload, not the Context
        // one.
        onPause(obj, null, true);
    }

    @Deprecated
    public static void onPause(Object obj, String extendData, boolean autoAdd) {
        try {
            if (!sdkClosed && obj != null) {
                // CallerVerifier is given the object's class and the name "onPause"; when it
                // returns false, the pause is only logged and no event is recorded.
                if (!CallerVerifier.verifyCaller(obj.getClass(), "onPause")) {
                    HwaLog.error("android.app.Fragment onPause(Context context)不在android.app.Fragment.onPause()中被调用||onPause(Context context)" +
                                    "is not called in android.app.Fragment.onPause().");
                } else {

                    // AppStateUtil picks the Context for the object; when it returns null, nothing
                    // is recorded.
                    Context context = AppStateUtil.getActivityContext(obj);
                    if (context != null) {
                        onEventEnd(context, "", null, null, null, extendData, autoAdd);
                    }
                }
            }
        } catch (Exception e) {
            HwaLog.error("onPause err!!!");
        }
    }
    
    @Deprecated
    public static void onPause(Object obj, boolean autoAdd) {
        onPause(obj, null, autoAdd);
    }
    
    @Deprecated
    public static void onPerformEnd(Context context, Enum performType, String eventArea, String eventId, String eventLabel, String subArea, boolean autoAdd) {
    }

    @Deprecated
    public static String onPerformStart(Context context, Enum performType, String eventArea, String eventId, String eventLabel, boolean autoAdd) {
        return null;
    }

    @Deprecated
    public static void onResume(Fragment frag) {
        // Unlike the Fragment onPause(frag), this sets autoAdd to false.
        onResume(frag.getActivity(), null, false);
    }

    @Deprecated
    public static void onResume(Fragment frag, String extendData, boolean autoAdd) {
        onResume(frag.getActivity(), extendData, autoAdd);
    }
  
    @Deprecated
    public static void onResume(Fragment frag, boolean autoAdd) {
        onResume(frag.getActivity(), null, autoAdd);
    }
    
    @Deprecated
    public static void onResume(Context context) {
        // Forwards empty extend data with autoAdd false.
        onResume(context, "", false);
    }
    
    @Deprecated
    public static void onResume(Context context, String eventArea, boolean sendNow) {
    	
        // The parameter named eventArea is used as extend JSON; the start event itself has an
        // empty area and a null label.
        onEventStart(context, "", null, null, null, eventArea, sendNow);
    }
    
    @Deprecated
    public static void onResume(Context context, boolean autoAdd) {
        onResume(context, "", autoAdd);
    }
    
    @Deprecated
    public static void onResume(Object obj) {
        onResume(obj, null, true);
    }
   
    @Deprecated
    public static void onResume(Object obj, String extendData, boolean autoAdd) {
        // Mirror of onPause(Object, ...) but with the name "onResume" and no try/catch, so an
        // exception here reaches the caller.
        if (!sdkClosed && obj != null) {
            if (!CallerVerifier.verifyCaller(obj.getClass(), "onResume")) {
                HwaLog.error("onResume(Context context)不在Activity.onResume()中被调用||onResume(Context context)" +
                                "is not called in Activity.onResume().");
            } else {

                Context context = AppStateUtil.getActivityContext(obj);
                if (context != null) {
                    onEventStart(context, "", null, null, null, extendData, autoAdd);
                }
            }
        }
    }

    @Deprecated
    public static void onResume(Object obj, boolean autoAdd) {
        onResume(obj, null, autoAdd);
    }

    @Deprecated
    public static void sendDeviceID(Context ctx, String deviceId) {
        if (sdkClosed) {
            HwaLog.info("set deviceId fail,HWA SDK has not init");
        } else {
            // Device ids that are null, empty or "0" are ignored.
            if (ctx != null && deviceId != null && !"".equals(deviceId) && !"0".equals(deviceId)) {
                // The given Context is stored only when none is set yet, so this path works even
                // when init has not run.
                if (SdkConfig.getInstance().getContext() == null) {
                    SdkConfig.getInstance().setContext(ctx);
                }

                try {
                    // An upload is triggered only when the id changes and the SDK is ready;
                    // comparison errors are logged.
                    if (!SdkConfig.getInstance().getDeviceId().equals(deviceId)) {
                        SdkConfig.getInstance().setDeviceId(deviceId);
                        if (SdkState.isReady()) {
                            MobStatManager.getInstance().upload();
                        }
                    }
                } catch (Exception e) {
                    HwaLog.error("StatService getDeviceId:" + e.toString());
                }

            }
        }
    }
    
    @Deprecated
    public static void sendHttpData(Context context, String httpMethodStr, String httpUrl, Long requestSize, long sTime, int commitState, Long msgLength, int cId, boolean autoAdd) {
    }

    @Deprecated
    public static void sendHttpFailData(Context context, String httpMethodStr, String httpUrl, int httpCode, String errorMessage, boolean autoAdd) {
    }

    @Deprecated
    public static void sendHttpOkData(Context context, String httpMethodStr, String httpUrl, long time, String response, boolean autoAdd) {
    }

    @Deprecated
    public static void sendHttpRequestData(String httpUrl, long time) {
    }

    @Deprecated
    public static void sendHttpResponseData(Context context, String httpMethodStr, String httpUrl, Map<String, List<String>> headers, boolean autoAdd) {
    }

    @Deprecated
    public static void sendHttpResponseData(Context context, String httpMethodStr, String httpUrl, Objects headers, boolean autoAdd) {
    }

    @Deprecated
    public static void sendUserId(Context ctx, String userName) {
        // Delegates to HwaService.updateUserID, which applies the empty and "0" filter.
        HwaService.updateUserID(userName);
    }

    @Deprecated
    public static void setAppKey(String appKey) {
    }

    @Deprecated
    public static void setCloseSdk(boolean isClose) {
        // true closes both layers; false runs startWithAppKey with all nulls. That reopens both
        // flags and refreshes the environment but leaves the stored ids unchanged, since null ids
        // are skipped there.
        sdkClosed = isClose;
        if (isClose) {
            HwaService.onExit();
        } else {
            HwaService.startWithAppKey(null, null, null, null);
        }
    }
    
    @Deprecated
    public static void setDebugOn(boolean debug) {
        HwaService.setDebugOn(debug);
    }

    @Deprecated
    public static void setLogSenderDelayed(int interval) {
    }

    @Deprecated
    public static void setOn(Context context, int state) {
        // Initialisation uses only the Context.
        HwaService.init(context);
    }
   
    @Deprecated
    public static void setOnlyWifi(boolean onlyWifi) {
    }

    @Deprecated
    public static void setSendEnvironment(int environment) {
        // Any non-zero value selects true; for example, both 1 and 2 give true.
        if(environment != 0) {
            HwaService.setEnvironment(true);
        } else {
            HwaService.setEnvironment(false);
        }
    }

    @Deprecated
    public static void setSendLogStrategy(Enum strategy, int interval, boolean onlyWifi) {
    }

    @Deprecated
    public static void setSendStrategy(Enum strategy) {
    }

    @Deprecated
    public static void startWithAppKey(String newCompanyId, String newUserId, String newDeviceId, String extra) {
        // Arguments are passed by position: newCompanyId goes in as the lessor id, which
        // HwaService stores as the user id, and newUserId goes in as the lessee id.
        sdkClosed = false;
        HwaService.startWithAppKey(newCompanyId, newUserId, newDeviceId, extra);
    }
    
    @Deprecated
    public static void updateLesseeId(String newUserId) {
        // The value is stored as the lessee id, not the user id.
        HwaService.updateLesseeID(newUserId);
    }
}
