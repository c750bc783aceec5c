/*
 * Declares the client side of a download service that is reached over the MBus message bus, and
 * provides Proxy, one shared instance that turns each call into a bus request. Each request
 * carries the "DownloadBundle" alias, an operation-name string and the caller's arguments in
 * order. Every operation has four forms: a blocking one, an Async one that takes a leading
 * Callback, and ForJS blocking and async forms for HTML5 callers that add a ParcelableContext.
 * Blocking forms use callServiceSync, catch any exception, log it and return null or nothing.
 * Async forms use callService under the same operation name as their blocking twin, with no try
 * block, so their exceptions reach the caller.
 */
package com.huawei.hae.mcloud.rt.bundle.midl;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Proxy is the only implementation here, so the parameter order of each method is the order in
 * which the values reach the service on the bus.
 */
public interface DownloadBundle {

    /**
     * Callback shape that reports an operation name, a success flag and a result object; Proxy
     * itself reports only through the MBus Callback type.
     */
    interface ResultCallback {

        void callResult(String name, boolean isSuccess, Object result);
    }

    /**
     * Routing key for every Proxy request; changing it sends all calls to a different bus service.
     */
    public static final String SERVICES_ALISA = "DownloadBundle";

    /**
     * 1. 消息一：下载文件到指定路径 <br/>
     * 
     * @param context 应用上下文对象
     * @param downloadUrl 下载文件地址 不能为空
     * @param resume 是否支持断点续传 默认false
     * @param destPath 下载文件存储路径(完整文件路径)，不能为空
     * @param timeout 超时时间 单位为毫秒 <=0时不超时
     * @param fileMd5 下载文件md5值 为空时不做校验
     * @param requestHead 需要添加的header , 可为空
     * @param task 任务标识符，以后通过用此参数给下载进度监听使用
     */
     void normalDownload(Context context ,java.lang.String downloadUrl ,boolean resume ,java.lang.String destPath ,int timeout ,java.lang.String fileMd5 ,java.util.Map<String,String> requestHead ,android.os.IBinder task) ;
    /**
     * 1. 消息一：下载文件到指定路径 <br/>
     * 
     * @param context 应用上下文对象
     * @param downloadUrl 下载文件地址 不能为空
     * @param resume 是否支持断点续传 默认false
     * @param destPath 下载文件存储路径(完整文件路径)，不能为空
     * @param timeout 超时时间 单位为毫秒 <=0时不超时
     * @param fileMd5 下载文件md5值 为空时不做校验
     * @param requestHead 需要添加的header , 可为空
     * @param task 任务标识符，以后通过用此参数给下载进度监听使用
     */
    void normalDownloadAsync(Callback<Void> callback, Context context, String downloadUrl, boolean resume, String destPath, int timeout, String fileMd5, Map<String, String> requestHead, IBinder task);

    /**
     * HTML5 调用逻辑同normalDownload
     */
    void normalDownloadForJS(String downloadUrl, String destPath, boolean resume, int timeout, String fileMd5, Map<String, String> requestHead, IBinder task, ParcelableContext context);

    /**
     * Non-blocking form of normalDownloadForJS: the callback comes first, then the ForJS order, in
     * which destPath comes before resume and the context comes last.
     */
    void normalDownloadForJSAsync(Callback<Void> callback, String downloadUrl, String destPath, boolean resume, int timeout, String fileMd5, Map<String, String> requestHead, IBinder task, ParcelableContext context);

    /**
     * Non-blocking cancel that takes the same task string as cancelTask; the outcome arrives
     * through callback rather than as a thrown exception.
     */
    void cancelTaskAsync(Callback<Void> callback, String task);

    /**
     * 1. 消息一：取消下载
     *
     * @param task 下载任务标识
     */
    public  void cancelTask(String task) ;
    /**
     * HTML5 cancel without blocking; it carries both a string id and a binder, plus the caller's
     * ParcelableContext.
     */
    public  void cancelTaskForJSAsync(Callback<Void> callback,java.lang.String taskId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * HTML5 调用逻辑同cancelTask
     */
    public  void cancelTaskForJS(java.lang.String taskId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * Non-blocking registration of a progress listener binder for a download id; Proxy sends it
     * under the "downloadProgressListener" operation name.
     */
    public  void downloadProgressListenerAsync(Callback<Void> callback,java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * 2. 消息二：添加下载进度监听 <br/>
     * 
     * @param downloadid 下载任务监听
     * @param listener 监听回调 消息通知为 "OnDownloadProgressChange" 更新进度条
     *        "OnDownloadComplete" 下载完成 "OnDownLoadError" 下载错误
     */
    public   void downloadProgressListener(java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * HTML5 调用逻辑同downloadProgressListener
     */
    public   void downloadProgressListenerForJS(java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * HTML5 form of downloadProgressListenerAsync, with the same argument order: id, listener,
     * context.
     */
    public  void downloadProgressListenerForJSAsync(Callback<Void> callback,java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * 3. 消息三：移除下载进度监听<br/>
     * 
     * @param downloadid 下载任务记录id（reqId）
     */
    public  void removeDownloadProgressListener(java.lang.String downloadid ,boolean uri) ;
    /**
     * HTML5 调用逻辑同removeDownloadProgressListener
     */
    public  void removeDownloadProgressListenerForJSAsync(Callback<Void> callback,java.lang.String downloadid ,boolean uri ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * Non-blocking removal of the listener for a download id; unlike the ForJS form, it passes no
     * binder or context.
     */
    public  void removeDownloadProgressListenerAsync(Callback<Void> callback,java.lang.String downloadid ,boolean uri) ;
    /**
     * Blocking HTML5 removal; the binder and context travel after the id and the boolean.
     */
    public   void removeDownloadProgressListenerForJS(java.lang.String downloadid ,boolean uri ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * 根据downloadUrl获取本地的存储文件名
     */
    public void getDownloadPathAsync(Callback<String> callback, String downloadUrl, IBinder listener,
                                     ParcelableContext context) ;
    /**
     * 根据downloadUrl获取本地的存储文件名
     */
    public   java.lang.String getDownloadPath(java.lang.String downloadUrl ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;

    /**
     * Blocking HTML5 form of getDownloadPath; Proxy returns null when the call fails, so null does
     * not mean that no path exists.
     */
    public   java.lang.String getDownloadPathForJS(java.lang.String downloadUrl ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * 根据downloadUrl获取本地的存储文件名,HTML5 调用逻辑同getDownloadPath
     */
    public void getDownloadPathForJSAsync(Callback<String> callback, String downloadUrl, IBinder listener, ParcelableContext context);
    /**
     * 4. 消息四：启动Service下载 监听 ExtService 消息名 CURRENT_SIZE 和CONTENT_SIZE
     * 
     * @param url 待下载文件的downloadURL
     * @param resume 是否支持断点续传 默认false
     * @param destFilePath 待下载文件的保存路径
     * @param block 需要分片的个数
     * @param threads 需要启动的线程个数
     * @param callbackId 下载任务指定唯一标识
     * @param requestHead 需要添加的header , 可为空
     */
    public   java.lang.String multiDownloadFile(android.content.Context context ,java.lang.String url ,boolean resume ,java.lang.String destFilePath ,int block ,int threads ,java.lang.String callbackId ,java.util.HashMap<String,String> requestHead ,android.os.IBinder task) ;
    /**
     * 4. 消息四：启动Service下载 监听 ExtService 消息名 CURRENT_SIZE 和CONTENT_SIZE
     * 
     * @param url 待下载文件的downloadURL
     * @param resumable 是否支持断点续传 默认false
     * @param destFilePath 待下载文件的保存路径
     * @param block 需要分片的个数
     * @param threadCount 需要启动的线程个数
     * @param callbackId 下载任务指定唯一标识
     * @param requestHead 需要添加的header , 可为空
     */
    void multiDownloadFileAsync(Callback<String> callback, Context context, String url, boolean resumable, String destFilePath, int block, int threadCount, String callbackId, HashMap<String, String> requestHead, IBinder listener) ;
    /**
     * 4. 消息四：启动Service下载 监听 ExtService 消息名 CURRENT_SIZE 和CONTENT_SIZE, HTML5 调用逻辑同multiDownloadFile
     */
    public void multiDownloadFileForJSAsync(Callback<String> callback, final String url, final boolean resume, final String path, final double block, final double threads, final String callbackId, final HashMap<String, String> requestHead,
                                            final IBinder listener,
                                            final ParcelableContext context);
    /**
     * Here block and threads are double, whereas multiDownloadFile takes int, so the service
     * receives Double values for these two slots.
     */
    public  java.lang.String multiDownloadFileForJS(final java.lang.String url ,final boolean resume ,final java.lang.String path ,final double block ,final double threads ,final java.lang.String callbackId ,final java.util.HashMap<String,String> requestHead ,final android.os.IBinder task ,final com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * 5. 消息五：暂停下载任务
     * 
     * @param callbackId 4. 消息四：启动Service下载的 callbackId
     */
    public  void pauseMultiDownloadFile(java.lang.String callbackId ,android.os.IBinder task) ;
    /**
     * 5. 消息五：暂停下载任务，HTML5 同pauseMultiDownloadFile
     */
    public  void pauseMultiDownloadFileForJS(java.lang.String callbackId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) ;
    /**
     * Non-blocking pause; it reaches the service under "pauseMultiDownloadFile" with the callback
     * placed first.
     */
    public  void pauseMultiDownloadFileAsync(Callback<Void> callback ,java.lang.String callbackId ,android.os.IBinder task) ;
    /**
     * HTML5 non-blocking pause; the context travels last, after the callbackId and the binder.
     */
    public  void pauseMultiDownloadFileForJSAsync(Callback<Void> callback,java.lang.String callbackId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context);

    /**
     * Stateless forwarder: the only field is the constant alias, so concurrent callers can share
     * the one instance; all delivery and threading is left to MBusAccess.
     */
    public static class Proxy implements DownloadBundle {
    /**
     * Built eagerly when the class loads, so asInterface never returns null and never creates a
     * second instance.
     */
    private static final Proxy sProxy = new Proxy();
        /**
         * Copy of SERVICES_ALISA, passed as the first argument of every bus call in this class.
         */
        private final String mServicesAlias = SERVICES_ALISA;

    /**
     * Private, so asInterface is the only way to obtain a Proxy.
     */
    private Proxy() {
    	
    }

   	/**
   	 * Returns the shared instance; the caller needs no setup first.
   	 */
   	public static Proxy asInterface() {
   		return sProxy;
   	}

       /**
        * Blocking cancel: any exception, from the bus or elsewhere, is logged under the tag
        * "Proxy" (getSimpleName of this nested class) and then dropped, so the caller cannot tell
        * a failed cancel from a successful one.
        */
       @Override
            public  void cancelTask(String task) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelTask", task);
            }catch (Exception e){
                // e.getMessage() can be null for exceptions built without a message, in which case
                // the log line carries no detail.
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * No try block: if callService throws, the exception goes straight to the caller instead
         * of being logged as in cancelTask.
         */
        @Override
        public void cancelTaskAsync(Callback<Void> callback, String task) {
            MBusAccess.getInstance().callService(mServicesAlias, "cancelTask", callback, task);
        }
    /**
     * The string id, binder and context are sent in that order under "cancelTaskForJS"; errors are
     * logged and dropped.
     */
    @Override
        public  void cancelTaskForJS(java.lang.String taskId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelTaskForJS", taskId, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async twin of cancelTaskForJS; the callback is placed between the operation name and the
         * arguments.
         */
        @Override
        public void cancelTaskForJSAsync(Callback<Void> callback, java.lang.String taskId, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "cancelTaskForJS", callback, taskId, task, context);
        }
    /**
     * Registers the listener synchronously; the value returned by the bus is discarded, so only a
     * thrown exception signals failure, and that is only logged.
     */
    @Override
        public  void downloadProgressListener(java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "downloadProgressListener", downloadid, listener, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Same operation name as the blocking form; the service's answer reaches callback.
         */
        @Override
        public void downloadProgressListenerAsync(Callback<Void> callback, java.lang.String downloadid, android.os.IBinder listener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "downloadProgressListener", callback, downloadid, listener, context);
        }
    /**
     * Blocking HTML5 registration, forwarded as id, listener, context under
     * "downloadProgressListenerForJS".
     */
    @Override
        public  void downloadProgressListenerForJS(java.lang.String downloadid ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "downloadProgressListenerForJS", downloadid, listener, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async HTML5 registration; exceptions from callService propagate to the caller.
         */
        @Override
        public void downloadProgressListenerForJSAsync(Callback<Void> callback, java.lang.String downloadid, android.os.IBinder listener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "downloadProgressListenerForJS", callback, downloadid, listener, context);
        }
    /**
     * The result starts as null and stays null if the call throws or the cast fails, so null
     * covers a bus failure, a non-String reply and a genuine null answer. For example, if the
     * reply is an Integer, the ClassCastException is caught and logged, and null is returned.
     */
    @Override
        public  java.lang.String getDownloadPath(java.lang.String downloadUrl ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
        java.lang.String result = null ;
            try{
                // The cast sits inside the try, so a reply of the wrong type is logged rather than
                // thrown.
                result = (java.lang.String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getDownloadPath", downloadUrl, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        return result;
        }
        /**
         * Async path lookup; the callback is typed Callback<String> to match the String that the
         * blocking form returns.
         */
        @Override
        public void getDownloadPathAsync(Callback<String> callBack, String downloadUrl, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "getDownloadPath", callBack, downloadUrl, task, context);
        }
    /**
     * Same flow as getDownloadPath under the "getDownloadPathForJS" operation name: null on any
     * failure.
     */
    @Override
        public  java.lang.String getDownloadPathForJS(java.lang.String downloadUrl ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
        java.lang.String result = null ;
            try{
                result = (java.lang.String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getDownloadPathForJS", downloadUrl, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        return result;
        }
        /**
         * Async HTML5 lookup; the answer arrives through callBack and errors are not caught here.
         */
        @Override
        public void getDownloadPathForJSAsync(Callback<String> callBack, String downloadUrl, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "getDownloadPathForJS", callBack, downloadUrl, task, context);
        }
    /**
     * Sends nine arguments after the name; the primitives are boxed, so the service gets resume as
     * a Boolean and block and threads as Integer values. The returned String is whatever the
     * service answers, or null after a logged failure.
     */
    @Override
        public  java.lang.String multiDownloadFile(android.content.Context context ,java.lang.String url ,boolean resume ,java.lang.String destFilePath ,int block ,int threads ,java.lang.String callbackId ,java.util.HashMap<String,String> requestHead ,android.os.IBinder task) {
        java.lang.String result = null ;
            try{
                result = (java.lang.String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "multiDownloadFile", context, url, resume, destFilePath, block, threads, callbackId, requestHead, task);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        return result;
        }

        /**
         * Async multi-part download; callback receives the String that the blocking form would
         * return.
         */
        @Override
        public void multiDownloadFileAsync(Callback<String> callback, android.content.Context context, java.lang.String url, boolean resume, java.lang.String destFilePath, int block, int threads, java.lang.String callbackId, java.util.HashMap<String, String> requestHead, android.os.IBinder task) {
            MBusAccess.getInstance().callService(mServicesAlias, "multiDownloadFile", callback, context, url, resume, destFilePath, block, threads, callbackId, requestHead, task);
        }
    /**
     * Only position matters on the bus: the locals named request, timeout and fileMd5 fill the
     * interface's resume, block and threads slots, so the service receives the url, a Boolean, the
     * path, two Double values, the callbackId, the header map, the binder and the context.
     */
    @Override
        public  java.lang.String multiDownloadFileForJS(java.lang.String downloadUrl, boolean request, java.lang.String destPath, double timeout, double fileMd5, java.lang.String callbackId, java.util.HashMap<String,String> requestHead, android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
        java.lang.String result = null ;
            try{
                // Any exception, including a non-String reply failing the cast, leaves the result
                // as null after logging.
                result = (java.lang.String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "multiDownloadFileForJS", downloadUrl, request, destPath, timeout, fileMd5, callbackId, requestHead, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        return result;
        }

        /**
         * Async form of multiDownloadFileForJS, with the same positional layout after the leading
         * callback.
         */
        @Override
        public void multiDownloadFileForJSAsync(Callback<String> callback, java.lang.String downloadUrl, boolean request, java.lang.String destPath, double timeout, double fileMd5, java.lang.String callbackId, java.util.HashMap<String, String> requestHead, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "multiDownloadFileForJS", callback, downloadUrl, request, destPath, timeout, fileMd5, callbackId, requestHead, task, context);
        }
    /**
     * The context goes first and the boolean named request fills the resume slot; the timeout int
     * is sent boxed as an Integer.
     */
    @Override
        public  void normalDownload(android.content.Context context ,java.lang.String downloadUrl, boolean request, java.lang.String destPath, int timeout, java.lang.String fileMd5, java.util.Map<String,String> requestHead, android.os.IBinder task) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "normalDownload", context, downloadUrl, request, destPath, timeout, fileMd5, requestHead, task);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async normal download; the callback comes right after the operation name, ahead of the
         * context.
         */
        @Override
        public void normalDownloadAsync(Callback<Void> callback, android.content.Context context, java.lang.String downloadUrl, boolean request, java.lang.String destPath, int timeout, java.lang.String fileMd5, java.util.Map<String, String> requestHead, android.os.IBinder task) {
            MBusAccess.getInstance().callService(mServicesAlias, "normalDownload", callback, context, downloadUrl, request, destPath, timeout, fileMd5, requestHead, task);
        }
    /**
     * Unlike normalDownload, the order is url, destPath, flag, and the ParcelableContext comes
     * last; swapping these would hand the service values in the wrong slots.
     */
    @Override
        public  void normalDownloadForJS(java.lang.String downloadUrl, java.lang.String destPath, boolean request, int timeout, java.lang.String fileMd5, java.util.Map<String,String>requestHead, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "normalDownloadForJS", downloadUrl, destPath, request, timeout, fileMd5, requestHead, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async HTML5 download, forwarded in the ForJS order; errors from callService are not
         * caught.
         */
        @Override
        public void normalDownloadForJSAsync(Callback<Void> callback, 
        		java.lang.String downloadUrl, java.lang.String destPath, boolean request, int timeout, 
        		java.lang.String fileMd5, java.util.Map<String, String> requestHead, android.os.IBinder task, 
        		com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "normalDownloadForJS", callback, 
            		downloadUrl, destPath, request, timeout, fileMd5, requestHead, task, context);
        }
    /**
     * Blocking pause keyed by taskId, with the binder sent alongside; failures are only logged.
     */
    @Override
        public  void pauseMultiDownloadFile(java.lang.String taskId ,android.os.IBinder task) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "pauseMultiDownloadFile", taskId, task);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async pause, sharing the operation name of the blocking form.
         */
        @Override
        public void pauseMultiDownloadFileAsync(Callback<Void> callback, java.lang.String taskId, android.os.IBinder task) {
            MBusAccess.getInstance().callService(mServicesAlias, "pauseMultiDownloadFile", callback, taskId, task);
        }
    /**
     * HTML5 pause; the context is appended after the taskId and the binder.
     */
    @Override
        public  void pauseMultiDownloadFileForJS(java.lang.String taskId ,android.os.IBinder task ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "pauseMultiDownloadFileForJS", taskId, task, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async HTML5 pause under "pauseMultiDownloadFileForJS".
         */
        @Override
        public void pauseMultiDownloadFileForJSAsync(Callback<Void> callback, java.lang.String taskId, android.os.IBinder task, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "pauseMultiDownloadFileForJS", callback, taskId, task, context);
        }
    /**
     * The boolean is sent boxed after the id; a failed removal is logged and otherwise invisible
     * to the caller.
     */
    @Override
        public  void removeDownloadProgressListener(java.lang.String downloadid ,boolean uri) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeDownloadProgressListener", downloadid, uri);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async removal; the callback precedes the id and the boolean.
         */
        @Override
        public void removeDownloadProgressListenerAsync(Callback<Void> callback, java.lang.String downloadid, boolean uri) {
            MBusAccess.getInstance().callService(mServicesAlias, "removeDownloadProgressListener", callback, downloadid, uri);
        }
    /**
     * Sends four values in the order id, boolean, listener, context; exceptions are caught and
     * logged.
     */
    @Override
        public  void removeDownloadProgressListenerForJS(java.lang.String downloadid ,boolean uri ,android.os.IBinder listener ,com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeDownloadProgressListenerForJS", downloadid, uri, listener, context);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * Async HTML5 removal, the last of the callService forwards, with the same argument layout
         * as its blocking twin.
         */
        @Override
        public void removeDownloadProgressListenerForJSAsync(Callback<Void> callback, java.lang.String downloadid, boolean uri, android.os.IBinder listener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "removeDownloadProgressListenerForJS", callback, downloadid, uri, listener, context);
        }
    }
}
