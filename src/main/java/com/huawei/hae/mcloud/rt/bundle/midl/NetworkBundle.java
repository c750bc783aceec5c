/*
 * Declares a network service contract and a singleton Proxy that implements it. The contract
 * covers connectivity checks, network and speed monitors, HTTP verbs, login and logout, and file
 * uploads. Every Proxy method does its work by passing a method name and its arguments to
 * MBusAccess under the alias in SERVICES_ALISA. Each operation comes in a blocking form and an
 * Async form whose first parameter is a Callback typed to the blocking form's return type. The
 * blocking forms catch any Exception, log its message through LogTools and return null, false or
 * nothing. The Async forms have no catch, so whatever callService throws reaches the caller.
 */
package com.huawei.hae.mcloud.rt.bundle.midl;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public interface NetworkBundle {

  /**
   * Every Proxy call is addressed by this alias, which the Proxy copies into mServicesAlias once,
   * so changing it reroutes all methods together. As a String constant in an interface it is
   * inlined into classes that reference it, so they need recompiling after a change.
   */
  public final static String SERVICES_ALISA = "NetworkBundle";

  /**
   * Yields an int array, or null through the Proxy when the call throws or returns something that
   * is not an int[]. Callers must treat null separately from an empty array.
   */
  public int[] getAvailableNetwork(Context context);

  /**
   * Async twins follow one pattern here: the Callback comes first and the other parameters repeat
   * the blocking form in the same order. The Proxy sends both forms under the same method name, so
   * one service operation serves both.
   */
  public void getAvailableNetworkAsync(Callback<int[]> callback, Context context);

  /**
   * A false result does not prove the network is down. The Proxy also returns false when the call
   * throws, returns null, or returns something other than a Boolean.
   */
  public boolean isNetworkAvailable(Context context);

  public void isNetworkAvailableAsync(Callback<Boolean> callback, Context context);

  /**
   * IllegalStateException is unchecked, so this throws clause puts no obligation on callers. The
   * Proxy's blocking implementation catches it along with every other Exception and returns false.
   */
  public boolean isMobileNetwork(Context context) throws IllegalStateException;

  public void isMobileNetworkAsync(Callback<Boolean> callback, Context context) throws IllegalStateException;

  /**
   * Takes a stream and an encoding name and yields a String. The Proxy catches the declared
   * IOException and any other Exception and returns null instead.
   */
  public String inputStream2String(InputStream is, String encode) throws IOException;

  public void inputStream2StringAsync(Callback<String> callback, InputStream is, String encode)
      throws IOException;

  /**
   * Hands the binder to the service and yields a String. Through the Proxy, a failed call shows up
   * only as a null return plus a log line.
   */
  public String addNetworkMonitor(Context context, IBinder binder);

  public void addNetworkMonitorAsync(Callback<String> callback, Context context, IBinder binder);

  /**
   * Through the Proxy, failures are only logged, so a caller cannot tell whether the watchId was
   * removed.
   */
  public void removeNetworkMonitor(Context context, String watchId);

  public void removeNetworkMonitorAsync(Callback<Void> callback, Context context, String watchId);

  /**
   * Sends only the Context and no watchId. The blocking form reports nothing back, not even a
   * failure.
   */
  public void removeAllNetworkMonitor(Context context);

  public void removeAllNetworkMonitorAsync(Callback<Void> callback, Context context);

  /**
   * Speed monitors mirror the network monitors one for one, with the same parameter shapes and
   * result types, forwarded under their own method names.
   */
  public String addNetworkSpeedMonitor(Context context, IBinder binder);

  public void addNetworkSpeedMonitorAsync(Callback<String> callback, Context context, IBinder binder);

  public void removeNetworkSpeedMonitor(Context context, String watchId);

  public void removeNetworkSpeedMonitorAsync(Callback<Void> callback, Context context, String watchId);

  public void removeAllNetworkSpeedMonitor(Context context);

  public void removeAllNetworkSpeedMonitorAsync(Callback<Void> callback, Context context);

  /**
   * Both boolean flags and the header map are forwarded unchanged. The body is a single String,
   * whereas login and logout take a Map body.
   */
  public HashMap<String, Object> edmHttpPost(Context context, String url, boolean isNative,
      boolean encodeResponse, Map<String, String> httpHeader, String postData)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void edmHttpPostAsync(Callback<HashMap<String, Object>> receiver, Context context,
      String url, boolean isNative, boolean encodeResponse, Map<String, String> httpHeader,
      String postData) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * Unlike edmHttpPost, the body here is a Map of String to Object, passed through as is. The
   * reply is a HashMap, or null through the Proxy on any failure.
   */
  public HashMap<String, Object> login(Context context, String url, Map<String, String> httpHeader,
      Map<String, Object> postData) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  public void loginAsync(Callback<HashMap<String, Object>> receiver, Context context, String url,
      Map<String, String> httpHeader, Map<String, Object> postData) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  /**
   * Same parameter shape as login; only the method name the Proxy sends differs.
   */
  public HashMap<String, Object> logout(Context context, String url, Map<String, String> httpHeader,
      Map<String, Object> postData) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  public void logoutAsync(Callback<HashMap<String, Object>> receiver, Context context, String url,
      Map<String, String> httpHeader, Map<String, Object> postData) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  /**
   * The two long limits are forwarded untouched. Nothing on this side checks their range, so zero
   * or negative values reach the service as given.
   */
  public HashMap<String, Object> edmUpload(Context context, String url,
      Map<String, String> httpHeader, Map<String, Object> filesMap, long uploadFileMaxId,
      long deviceMaxSize) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  public void edmUploadAsync(Callback<HashMap<String, Object>> receiver, Context context,
      String url, Map<String, String> httpHeader, Map<String, Object> filesMap,
      long uploadFileMaxId, long deviceMaxSize) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  /**
   * Lists no UnknownHostException, unlike its neighbours, yet the effect is the same.
   * UnknownHostException is an IOException subclass and stays covered by the IOException clause,
   * which also makes its explicit listing in the other signatures redundant.
   */
  public HashMap<String, Object> uploadBigDataFile(Context context, String url,
      Map<String, String> httpHeader, boolean isZip, File[] sourceFiles) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException;

  public void uploadBigDataFileAsync(Callback<HashMap<String, Object>> receiver, Context context,
      String url, Map<String, String> httpHeader, boolean isZip, File[] sourceFiles)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException;

  /** methods for js */
  public String addNetworkMonitorForJS(IBinder cb, ParcelableContext pc);

  /**
   * Each ForJS method replaces the Context with an IBinder and a ParcelableContext. The Proxy
   * forwards these last, after any other arguments, under a name ending in ForJS.
   */
  public void addNetworkMonitorForJSAsync(Callback<String> callback, IBinder cb,
      ParcelableContext pc);

  /**
   * watchId precedes the binder and the context here, while in the Context-based
   * removeNetworkMonitor the Context comes first.
   */
  public void removeNetworkMonitorForJS(String watchId, IBinder cb, ParcelableContext pc);

  public void removeNetworkMonitorForJSAsync(Callback<Void> callback, String watchId, IBinder cb,
      ParcelableContext pc);

  public void removeAllNetworkMonitorForJS(IBinder cb, ParcelableContext pc);

  public void removeAllNetworkMonitorForJSAsync(Callback<Void> callback, IBinder cb,
      ParcelableContext pc);

  public String addNetworkSpeedMonitorForJS(IBinder cb, ParcelableContext pc);

  public void addNetworkSpeedMonitorForJSAsync(Callback<String> callback, IBinder cb,
      ParcelableContext pc);

  public void removeNetworkSpeedMonitorForJS(String watchId, IBinder cb, ParcelableContext pc);

  public void removeNetworkSpeedMonitorForJSAsync(Callback<Void> callback, String watchId,
      IBinder cb, ParcelableContext pc);

  public void removeAllNetworkSpeedMonitorForJS(IBinder cb, ParcelableContext pc);

  public void removeAllNetworkSpeedMonitorForJSAsync(Callback<Void> callback, IBinder cb,
      ParcelableContext pc);

  /**
   * Returns int[] like getAvailableNetwork, with null from the Proxy on any failure.
   */
  public int[] getAvailableNetworkForJS(IBinder cb, ParcelableContext pc);

  public void getAvailableNetworkForJSAsync(Callback<int[]> callback, IBinder cb,
      ParcelableContext pc);

  public boolean isNetworkAvailableForJS(IBinder cb, ParcelableContext pc);

  public void isNetworkAvailableForJSAsync(Callback<Boolean> callback, IBinder cb,
      ParcelableContext pc);

  public boolean isMobileNetworkForJS(IBinder cb, ParcelableContext pc)
      throws IllegalStateException;

  public void isMobileNetworkForJSAsync(Callback<Boolean> callback, IBinder cb,
      ParcelableContext pc) throws IllegalStateException;

  /**
   * data and listeners are typed Object, so nothing about them is checked at compile time.
   * Whatever is passed goes to the service along with the ID, the token and the two flags.
   */
  public HashMap<String, Object> httpFormForJS(String ID, String token, boolean isDownload,
      boolean iszip, Object data, Object listeners, IBinder cb, ParcelableContext pc)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpFormForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
      String token, boolean isDownload, boolean iszip, Object data, Object listeners, IBinder cb,
      ParcelableContext pc) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * Takes no body and no listeners; the Object data is still forwarded.
   */
  public HashMap<String, Object> httpGetForJS(String ID, String token, boolean isDownload,
      boolean iszip, Object data, IBinder cb, ParcelableContext pc) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  public void httpGetForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
      String token, boolean isDownload, boolean iszip, Object data, IBinder cb,
      ParcelableContext pc) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * Carries both the Object data and a String postData, forwarded as separate arguments in that
   * order.
   */
  public HashMap<String, Object> httpPostForJS(String ID, String token, boolean isDownload,
      boolean iszip, Object data, String postData, IBinder cb, ParcelableContext pc)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpPostForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
      String token, boolean isDownload, boolean iszip, Object data, String postData, IBinder cb,
      ParcelableContext pc) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * Same parameters as httpPostForJS, sent under its own name.
   */
  public HashMap<String, Object> httpPutForJS(String ID, String token, boolean isDownload,
      boolean iszip, Object data, String postData, IBinder cb, ParcelableContext pc)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpPutForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
      String token, boolean isDownload, boolean iszip, Object data, String postData, IBinder cb,
      ParcelableContext pc) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  public HashMap<String, Object> httpDeleteForJS(String ID, String token, boolean isDownload,
      boolean iszip, Object data, IBinder cb, ParcelableContext pc) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  public void httpDeleteForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
      String token, boolean isDownload, boolean iszip, Object data, IBinder cb,
      ParcelableContext pc) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * The non-JS verbs take a Context, a url, an encryType String and the flags isCompressed and
   * isNative in that order. The header map comes next and, where present, a body last. The Proxy
   * forwards them by position.
   */
  public HashMap<String, Object> httpForm(Context context, String url, String encryType,
      boolean isCompressed, boolean isNative, Map<String, String> headerDatas,
      Map<String, Object> formbody) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  public void httpFormAsync(Callback<HashMap<String, Object>> callback, Context context,
      String url, String encryType, boolean isCompressed, boolean isNative,
      Map<String, String> headerDatas, Map<String, Object> formbody) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  /**
   * No body parameter, so the argument list ends at the header map.
   */
  public HashMap<String, Object> httpGet(Context context, String url, String encryType,
      boolean isCompressed, boolean isNative, Map<String, String> headerDatas)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpGetAsync(Callback<HashMap<String, Object>> callback, Context context,
      String url, String encryType, boolean isCompressed, boolean isNative,
      Map<String, String> headerDatas) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * The body is a single String here, whereas httpForm takes a Map of form fields.
   */
  public HashMap<String, Object> httpPost(Context context, String url, String encryType,
      boolean isCompressed, boolean isNative, Map<String, String> headerDatas, String postData)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpPostAsync(Callback<HashMap<String, Object>> callback, Context context,
      String url, String encryType, boolean isCompressed, boolean isNative,
      Map<String, String> headerDatas, String postData) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  public HashMap<String, Object> httpPut(Context context, String url, String encryType,
      boolean isCompressed, boolean isNative, Map<String, String> headerDatas, String postData)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpPutAsync(Callback<HashMap<String, Object>> callback, Context context,
      String url, String encryType, boolean isCompressed, boolean isNative,
      Map<String, String> headerDatas, String postData) throws BusAccessException,
      KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
      UnknownHostException;

  public HashMap<String, Object> httpDelete(Context context, String url, String encryType,
      boolean isCompressed, boolean isNative, Map<String, String> headerDatas)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void httpDeleteAsync(Callback<HashMap<String, Object>> callback, Context context,
      String url, String encryType, boolean isCompressed, boolean isNative,
      Map<String, String> headerDatas) throws BusAccessException, KeyManagementException,
      NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

  /**
   * Files are passed as an array. Nothing on this side checks for a null or empty array before the
   * call is forwarded.
   */
  public HashMap<String, Object> uploadFile(Context context, String url,
      Map<String, String> headerDatas, boolean isCompressed, File[] uploadFiles)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  public void uploadFileAsync(Callback<HashMap<String, Object>> callback, Context context,
      String uploadUrl, Map<String, String> headerDatas, boolean isCompressed, File[] uploadFiles)
      throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
      SecurityException, UnknownHostException;

  /**
   * Receiver shape with a key, a success flag and a value typed only as Object, so an
   * implementation has to test the runtime type before using the value.
   */
  public interface ResultCallback {
    void callResult(String key, boolean status, Object stringOrStream);
  }

  /**
   * Does no network work itself: every method turns its call into a method name plus arguments for
   * MBusAccess, addressed by mServicesAlias.
   */
  public static class Proxy implements NetworkBundle {

    /**
     * Set once in the constructor and read by every method; final, so the alias cannot change
     * after construction.
     */
    private final String mServicesAlias;
    /**
     * Created eagerly during class initialization, which the JVM runs once, so every thread
     * calling asInterface sees this same instance.
     */
    private static final NetworkBundle.Proxy sProxy = new NetworkBundle.Proxy();

    /**
     * Private, so sProxy is the only instance.
     */
    private Proxy() {
      this.mServicesAlias = SERVICES_ALISA;
    }

    /**
     * Returns the shared instance. The Proxy's only instance field is final, so one instance
     * serves every caller.
     */
    public static NetworkBundle.Proxy asInterface() {
      return sProxy;
    }

    /**
     * Every value-returning blocking method below repeats this flow: start from a default, call
     * callServiceSync, cast the result, and keep the default if anything throws.
     */
    public int[] getAvailableNetwork(Context context) {
      int[] result = null;
      try {
        // If the service returns something other than an int[], the cast throws ClassCastException
        // inside the try, so the method returns null rather than propagating it.
        result =
            (int[]) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "getAvailableNetwork", context);
      } catch (Exception e) {
        // The log tag is this nested class's simple name, Proxy. Only the exception's message is
        // logged, and the exception is not rethrown.
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    public boolean isNetworkAvailable(Context context) {
      // Default kept when either the call or the unboxing below fails.
      boolean result = false;
      try {
        // Unboxing a null reply throws NullPointerException, and a non-Boolean reply throws
        // ClassCastException. Both land in the catch, so the method returns false in either case.
        result =
            ((Boolean) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "isNetworkAvailable", context)).booleanValue();
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Declares IllegalStateException, yet one thrown by the call is caught below like any other
     * Exception and becomes false.
     */
    public boolean isMobileNetwork(Context context) throws IllegalStateException {
      boolean result = false;
      try {
        result =
            ((Boolean) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "isMobileNetwork", context)).booleanValue();
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * An IOException thrown by the call does not leave this method; it is caught with everything
     * else and the result stays null.
     */
    public String inputStream2String(InputStream is, String encode) throws IOException {
      String result = null;
      try {
        result =
            (String) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "inputStream2String", is, encode);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Returns the service's String, or null if the call threw or returned a non-String.
     */
    public String addNetworkMonitor(Context context, IBinder binder) {
      String result = null;
      try {
        result =
            (String) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "addNetworkMonitor", context, binder);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * The call's return value is discarded, and a failure leaves only a log entry.
     */
    public void removeNetworkMonitor(Context context, String watchId) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeNetworkMonitor",
            context, watchId);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    /**
     * Sends only the Context. As with the other void blocking methods, a failure is logged and not
     * reported.
     */
    public void removeAllNetworkMonitor(Context context) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeAllNetworkMonitor",
            context);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    /**
     * Same flow as addNetworkMonitor, under the speed-monitor method name.
     */
    public String addNetworkSpeedMonitor(Context context, IBinder binder) {
      String result = null;
      try {
        result =
            (String) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "addNetworkSpeedMonitor", context, binder);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Same flow as removeNetworkMonitor: watchId forwarded after the Context, any failure logged.
     */
    public void removeNetworkSpeedMonitor(Context context, String watchId) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeNetworkSpeedMonitor",
            context, watchId);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    public void removeAllNetworkSpeedMonitor(Context context) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
            "removeAllNetworkSpeedMonitor", context);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }


    /**
     * The cast to HashMap<String, Object> is unchecked: at runtime only the HashMap type is
     * tested. A map with other key types passes here, and the mismatch appears only where the
     * caller reads its keys. A LinkedHashMap passes as a subclass, while any other Map type fails
     * the cast and yields null.
     */
    public HashMap<String, Object> edmHttpPost(Context context, String url, boolean isNative,
        boolean encodeResponse, Map<String, String> httpHeader, String postData)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "edmHttpPost", context, url, isNative, encodeResponse, httpHeader, postData);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Forwards six arguments in the interface's order, the two long limits last. Reply handling
     * matches edmHttpPost.
     */
    public HashMap<String, Object> edmUpload(Context context, String url,
        Map<String, String> httpHeader, Map<String, Object> filesMap, long uploadFileMaxId,
        long deviceMaxSize) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "edmUpload", context, url, httpHeader, filesMap, uploadFileMaxId, deviceMaxSize);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * The Map body is forwarded as one argument; nothing here encodes it.
     */
    public HashMap<String, Object> login(Context context, String url,
        Map<String, String> httpHeader, Map<String, Object> postData) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "login", context, url, httpHeader, postData);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Identical flow to login; only the method name sent differs.
     */
    public HashMap<String, Object> logout(Context context, String url,
        Map<String, String> httpHeader, Map<String, Object> postData) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "logout", context, url, httpHeader, postData);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Parameter names differ from the interface but map by position. postUrl, cs, isCompress and
     * fileList fill url, httpHeader, isZip and sourceFiles, and are forwarded in that order.
     */
    public HashMap<String, Object> uploadBigDataFile(Context context, String postUrl,
        Map<String, String> cs, boolean isCompress, File[] fileList) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "uploadBigDataFile", context, postUrl, cs, isCompress, fileList);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * isSSL occupies the position the interface names isCompressed, and its value is forwarded in
     * that position unchanged.
     */
    public HashMap<String, Object> uploadFile(Context context, String uploadUrl,
        Map<String, String> headerDatas, boolean isSSL, File[] uploadFiles) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "uploadFile", context, uploadUrl, headerDatas, isSSL, uploadFiles);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Non-blocking form with no try/catch, so anything callService throws reaches the caller. The
     * method returns nothing itself, and the callback is passed right after the method name.
     */
    public void uploadFileAsync(Callback<HashMap<String, Object>> callback, Context context,
        String uploadUrl, Map<String, String> headerDatas, boolean isSSL, File[] uploadFiles)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "uploadFile", callback, context,
          uploadUrl, headerDatas, isSSL, uploadFiles);
    }

    /**
     * Passes the stream object itself to callService. Nothing here reads or closes it.
     */
    public void inputStream2StringAsync(Callback<String> callback, InputStream is, String encode)
        throws IOException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "inputStream2String", callback, is,
          encode);
    }

    /**
     * Sent under the same name as the blocking getAvailableNetwork, with the callback inserted
     * between the name and the arguments.
     */
    public void getAvailableNetworkAsync(Callback<int[]> callback, Context context) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "getAvailableNetwork", callback,
          context);
    }

    public void isNetworkAvailableAsync(Callback<Boolean> callback, Context context) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "isNetworkAvailable", callback,
          context);
    }

    /**
     * Declares IllegalStateException like the blocking form. With no catch here, one thrown by
     * callService propagates instead of becoming false.
     */
    public void isMobileNetworkAsync(Callback<Boolean> callback, Context context)
        throws IllegalStateException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "isMobileNetwork", callback,
          context);
    }

    /**
     * The callback is a Callback<String>, matching the blocking form's String return type.
     */
    public void addNetworkMonitorAsync(Callback<String> callback, Context context, IBinder binder) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "addNetworkMonitor", callback,
          context, binder);
    }

    /**
     * Callback<Void>, since the blocking form returns nothing.
     */
    public void removeNetworkMonitorAsync(Callback<Void> callback, Context context, String watchId) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeNetworkMonitor", callback,
          context, watchId);
    }

    public void removeAllNetworkMonitorAsync(Callback<Void> callback, Context context) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeAllNetworkMonitor", callback,
          context);
    }

    public void addNetworkSpeedMonitorAsync(Callback<String> callback, Context context,
        IBinder binder) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "addNetworkSpeedMonitor", callback,
          context, binder);
    }

    public void removeNetworkSpeedMonitorAsync(Callback<Void> callback, Context context,
        String watchId) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeNetworkSpeedMonitor",
          callback, context, watchId);
    }

    public void removeAllNetworkSpeedMonitorAsync(Callback<Void> callback, Context context) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeAllNetworkSpeedMonitor",
          callback, context);
    }

    /**
     * The callback is named receiver in this group but still sits first. It is passed to
     * callService directly after the method name.
     */
    public void edmHttpPostAsync(Callback<HashMap<String, Object>> receiver, Context context,
        String url, boolean isNative, boolean encodeResponse, Map<String, String> httpHeader,
        String postData) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "edmHttpPost", receiver, context,
          url, isNative, encodeResponse, httpHeader, postData);

    }

    /**
     * As in the blocking form, the argument names differ from the interface but keep its order.
     */
    public void uploadBigDataFileAsync(Callback<HashMap<String, Object>> receiver, Context context,
        String postUrl, Map<String, String> cs, boolean isCompress, File[] fileList)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "uploadBigDataFile", receiver,
          context, postUrl, cs, isCompress, fileList);

    }

    /**
     * The long limits travel with the other arguments unchanged.
     */
    public void edmUploadAsync(Callback<HashMap<String, Object>> receiver, Context context,
        String url, Map<String, String> httpHeader, Map<String, Object> filesMap,
        long uploadFileMaxId, long deviceMaxSize) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "edmUpload", receiver, context,
          url, httpHeader, filesMap, uploadFileMaxId, deviceMaxSize);

    }

    /**
     * Login and logout async forms differ only in the method name sent.
     */
    public void loginAsync(Callback<HashMap<String, Object>> receiver, Context context, String url,
        Map<String, String> httpHeader, Map<String, Object> postData) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "login", receiver, context, url,
          httpHeader, postData);

    }

    public void logoutAsync(Callback<HashMap<String, Object>> receiver, Context context,
        String url, Map<String, String> httpHeader, Map<String, Object> postData)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "logout", receiver, context, url,
          httpHeader, postData);

    }

    /**
     * The binder cb and the ParcelableContext pc are forwarded in that order, and any failure
     * yields null.
     */
    public String addNetworkMonitorForJS(IBinder cb, ParcelableContext pc) {
      String result = null;
      try {
        result =
            (String) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "addNetworkMonitorForJS", cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * watchId comes first, then cb and pc, matching the interface declaration.
     */
    public void removeNetworkMonitorForJS(String watchId, IBinder cb, ParcelableContext pc) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeNetworkMonitorForJS",
            watchId, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    /**
     * Only cb and pc are sent; a failure is logged and not reported.
     */
    public void removeAllNetworkMonitorForJS(IBinder cb, ParcelableContext pc) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
            "removeAllNetworkMonitorForJS", cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    /**
     * Same flow as addNetworkMonitorForJS, under the speed-monitor ForJS name.
     */
    public String addNetworkSpeedMonitorForJS(IBinder cb, ParcelableContext pc) {
      String result = null;
      try {
        result =
            (String) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "addNetworkSpeedMonitorForJS", cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    public void removeNetworkSpeedMonitorForJS(String watchId, IBinder cb, ParcelableContext pc) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
            "removeNetworkSpeedMonitorForJS", watchId, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }

    public void removeAllNetworkSpeedMonitorForJS(IBinder cb, ParcelableContext pc) {
      try {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
            "removeAllNetworkSpeedMonitorForJS", cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
    }


    /** Methods for js taking IBinder and ParcelableContext */
    public int[] getAvailableNetworkForJS(IBinder cb, ParcelableContext pc) {
      // Same null-on-failure handling as getAvailableNetwork, sent under the ForJS name.
      int[] result = null;
      try {
        result =
            (int[]) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "getAvailableNetworkForJS", cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    public boolean isNetworkAvailableForJS(IBinder cb, ParcelableContext pc) {
      boolean result = false;
      try {
        // A null or non-Boolean reply makes the unboxing or the cast throw inside the try, so
        // false is returned.
        result =
            ((Boolean) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "isNetworkAvailableForJS", cb, pc)).booleanValue();
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * The declared IllegalStateException is caught like any other Exception and becomes false.
     */
    public boolean isMobileNetworkForJS(IBinder cb, ParcelableContext pc)
        throws IllegalStateException {
      boolean result = false;
      try {
        result =
            ((Boolean) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "isMobileNetworkForJS", cb, pc)).booleanValue();
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Async ForJS forms put the callback first, then the same arguments as their blocking twins,
     * with cb and pc last.
     */
    public void addNetworkMonitorForJSAsync(Callback<String> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "addNetworkMonitorForJS", callback,
          cb, pc);
    }

    public void removeNetworkMonitorForJSAsync(Callback<Void> callback, String watchId, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeNetworkMonitorForJS",
          callback, watchId, cb, pc);
    }

    public void removeAllNetworkMonitorForJSAsync(Callback<Void> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeAllNetworkMonitorForJS",
          callback, cb, pc);
    }

    public void addNetworkSpeedMonitorForJSAsync(Callback<String> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "addNetworkSpeedMonitorForJS",
          callback, cb, pc);
    }

    public void removeNetworkSpeedMonitorForJSAsync(Callback<Void> callback, String watchId,
        IBinder cb, ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeNetworkSpeedMonitorForJS",
          callback, watchId, cb, pc);
    }

    public void removeAllNetworkSpeedMonitorForJSAsync(Callback<Void> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias,
          "removeAllNetworkSpeedMonitorForJS", callback, cb, pc);
    }

    public void getAvailableNetworkForJSAsync(Callback<int[]> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "getAvailableNetworkForJS",
          callback, cb, pc);
    }

    public void isNetworkAvailableForJSAsync(Callback<Boolean> callback, IBinder cb,
        ParcelableContext pc) {
      MBusAccess.getInstance().callService(this.mServicesAlias, "isNetworkAvailableForJS",
          callback, cb, pc);
    }

    /**
     * No catch here, so IllegalStateException or any other exception from callService reaches the
     * caller, unlike in the blocking isMobileNetworkForJS.
     */
    public void isMobileNetworkForJSAsync(Callback<Boolean> callback, IBinder cb,
        ParcelableContext pc) throws IllegalStateException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "isMobileNetworkForJS", callback,
          cb, pc);
    }

    /**
     * Forwards all eight arguments in declaration order. data and listeners are Object, so the
     * service receives whatever runtime types the caller supplied.
     */
    public HashMap<String, Object> httpFormForJS(String ID, String token, boolean isDownload,
        boolean iszip, Object data, Object listeners, IBinder cb, ParcelableContext pc)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpFormForJS", ID, token, isDownload, iszip, data, listeners, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Same pattern without listeners or a body: seven arguments.
     */
    public HashMap<String, Object> httpGetForJS(String ID, String token, boolean isDownload,
        boolean iszip, Object data, IBinder cb, ParcelableContext pc) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpGetForJS", ID, token, isDownload, iszip, data, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * postData is forwarded after data and before cb, in the same place it holds in the signature.
     */
    public HashMap<String, Object> httpPostForJS(String ID, String token, boolean isDownload,
        boolean iszip, Object data, String postData, IBinder cb, ParcelableContext pc)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpPostForJS", ID, token, isDownload, iszip, data, postData, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Identical to httpPostForJS except for the method name sent.
     */
    public HashMap<String, Object> httpPutForJS(String ID, String token, boolean isDownload,
        boolean iszip, Object data, String postData, IBinder cb, ParcelableContext pc)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpPutForJS", ID, token, isDownload, iszip, data, postData, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Same argument list as httpGetForJS; only the name differs.
     */
    public HashMap<String, Object> httpDeleteForJS(String ID, String token, boolean isDownload,
        boolean iszip, Object data, IBinder cb, ParcelableContext pc) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpDeleteForJS", ID, token, isDownload, iszip, data, cb, pc);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Parameter names differ from the interface but map by position. ID, token, isDownload, iszip,
     * cs and data fill url, encryType, isCompressed, isNative, headerDatas and formbody, and are
     * forwarded in that order under httpForm.
     */
    public HashMap<String, Object> httpForm(Context context, String ID, String token,
        boolean isDownload, boolean iszip, Map<String, String> cs, Map<String, Object> data)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpForm", context, ID, token, isDownload, iszip, cs, data);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Same positional mapping as httpForm, ending at the header map since there is no body.
     */
    public HashMap<String, Object> httpGet(Context context, String ID, String token,
        boolean isDownload, boolean iszip, Map<String, String> cs) throws BusAccessException,
        KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
        UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpGet", context, ID, token, isDownload, iszip, cs);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * data fills the interface's String postData position and is forwarded last.
     */
    public HashMap<String, Object> httpPost(Context context, String ID, String token,
        boolean isDownload, boolean iszip, Map<String, String> cs, String data)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpPost", context, ID, token, isDownload, iszip, cs, data);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Same positional mapping as httpPost, sent under httpPut.
     */
    public HashMap<String, Object> httpPut(Context context, String ID, String token,
        boolean isDownload, boolean iszip, Map<String, String> cs, String data)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpPut", context, ID, token, isDownload, iszip, cs, data);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    /**
     * Unlike the non-JS verbs just above, its parameter names match the interface.
     */
    public HashMap<String, Object> httpDelete(Context context, String url, String encryType,
        boolean isCompressed, boolean isNative, Map<String, String> headerDatas)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      HashMap<String, Object> result = null;
      try {
        result =
            (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(this.mServicesAlias,
                "httpDelete", context, url, encryType, isCompressed, isNative, headerDatas);
      } catch (Exception e) {
        LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
      }
      return result;
    }

    //异步接口
    
    public void httpFormForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
        String token, boolean isDownload, boolean iszip, Object data, Object listeners, IBinder cb,
        ParcelableContext pc) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      // The callback follows the method name, then the eight arguments come in the same order as
      // in httpFormForJS.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpFormForJS", callback, ID,
          token, isDownload, iszip, data, listeners, cb, pc);

    }

    public void httpGetForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
        String token, boolean isDownload, boolean iszip, Object data, IBinder cb,
        ParcelableContext pc) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      // Seven arguments after the callback, as in httpGetForJS.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpGetForJS", callback, ID, token,
          isDownload, iszip, data, cb, pc);

    }

    public void httpPostForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
        String token, boolean isDownload, boolean iszip, Object data, String postData, IBinder cb,
        ParcelableContext pc) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      // postData again sits between data and cb.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpPostForJS", callback, ID,
          token, isDownload, iszip, data, postData, cb, pc);

    }

    public void httpPutForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
        String token, boolean isDownload, boolean iszip, Object data, String postData, IBinder cb,
        ParcelableContext pc) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpPutForJS", callback, ID, token,
          isDownload, iszip, data, postData, cb, pc);

    }

    public void httpDeleteForJSAsync(Callback<HashMap<String, Object>> callback, String ID,
        String token, boolean isDownload, boolean iszip, Object data, IBinder cb,
        ParcelableContext pc) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpDeleteForJS", callback, ID,
          token, isDownload, iszip, data, cb, pc);

    }

    /**
     * Sent under httpForm with the same positional parameters as the blocking form, so ID fills
     * the url slot and the rest follow in order.
     */
    public void httpFormAsync(Callback<HashMap<String, Object>> callback, Context context,
        String ID, String token, boolean isDownload, boolean iszip, Map<String, String> cs,
        Map<String, Object> data) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpForm", callback, context, ID,
          token, isDownload, iszip, cs, data);

    }

    public void httpGetAsync(Callback<HashMap<String, Object>> callback, Context context, String ID,
        String token, boolean isDownload, boolean iszip, Map<String, String> cs)
        throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException,
        SecurityException, UnknownHostException {
      // Same mapping as the blocking httpGet, with the callback inserted after the name.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpGet", callback, context, ID,
          token, isDownload, iszip, cs);

    }

    public void httpPostAsync(Callback<HashMap<String, Object>> callback, Context context,
        String ID, String token, boolean isDownload, boolean iszip, Map<String, String> cs,
        String data) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException,
        IOException, SecurityException, UnknownHostException {
      // data fills the String body slot, as in the blocking httpPost.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpPost", callback, context, ID,
          token, isDownload, iszip, cs, data);

    }

    public void httpPutAsync(Callback<HashMap<String, Object>> callback, Context context,
        String ID, String token, boolean isDownload, boolean iszip, Map<String, String> cs,
        String data) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException,
        IOException, SecurityException, UnknownHostException {
      // Same mapping as httpPostAsync, under httpPut.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpPut", callback, context, ID,
          token, isDownload, iszip, cs, data);

    }

    public void httpDeleteAsync(Callback<HashMap<String, Object>> callback, Context context,
        String url, String encryType, boolean isCompressed, boolean isNative,
        Map<String, String> headerDatas) throws BusAccessException, KeyManagementException,
        NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
      // Parameter names here match the interface. As with every Async form, an exception from
      // callService propagates to the caller.
      MBusAccess.getInstance().callService(this.mServicesAlias, "httpDelete", callback, context,
          url, encryType, isCompressed, isNative, headerDatas);
    }
  }

}
