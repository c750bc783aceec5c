/*
 * Lets callers submit Callable tasks to a thread-pool service reached over the MBus bus under the
 * "ThreadPoolBundle" alias, cancel them, and read the task count. Proxy, one eagerly built
 * instance obtained from asInterface, sends each call as the alias, an operation name and the
 * arguments. Each Async form reuses its blocking twin's operation name and adds a leading
 * Callback. Blocking forms log and swallow any exception, so a failed submit or cancel looks like
 * a successful one.
 */
package com.huawei.hae.mcloud.rt.bundle.midl;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.concurrent.Callable;

public interface ThreadPoolService {

    /**
     * Callback shape carrying a name, a success flag and a result; Proxy reports through Callback
     * and IMBusAccessCallback instead.
     */
    interface ResultCallback {

        void callResult(String name, boolean isSuccess, Object result);
    }

    /**
     * Alias sent with every Proxy request; it must differ from DownloadBundle's so that calls
     * reach the pool service.
     */
    public static final String SERVICES_ALISA = "ThreadPoolBundle";

    <T> void submitTask( Callable<T> r , IMBusAccessCallback callback);

    <T> void cancelTaskAsync(Callback<Void> callback, Callable<T> task);

    /**
     * Cancels by passing the same Callable object that was submitted; the match is made on the
     * service side.
     */
    public <T> void cancelTask(Callable<T> task);

    <T> void submitTaskUrgent(Callable<T> r, IMBusAccessCallback callback);

    <T> void submitTaskUrgentAsync(Callback<Void> callback, Callable<T> r, IMBusAccessCallback callback2);

    <T> void submitTaskToLast(Callable<T> r);

    <T> void submitTaskToLastAsync(Callback<Void> callback, Callable<T> r);

    <T> void submitTaskAsync(Callback<Void> callback1, Callable<T> r, IMBusAccessCallback callback2);

    /**
     * Non-blocking count; callback receives an Integer instead of the 0 fallback used by
     * getTaskCount.
     */
    void getTaskCountAsync(Callback<Integer> callback);

    public   int getTaskCount() ;

    /**
     * Stateless singleton forwarder whose errors are logged under the tag "Proxy", the same tag
     * that DownloadBundle's Proxy uses.
     */
    public static class Proxy implements ThreadPoolService {

         private static final ThreadPoolService.Proxy sProxy
                = new ThreadPoolService.Proxy();
        private final String mServicesAlias = SERVICES_ALISA;

        private Proxy() {

        }

        public static ThreadPoolService.Proxy asInterface() {
            return sProxy;
        }

        @Override
        public   <T> void cancelTask( Callable<T> task){
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelTask", task);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        @Override
        public <T> void cancelTaskAsync(Callback<Void> callback, Callable<T> task) {
            MBusAccess.getInstance().callService(mServicesAlias, "cancelTask", callback, task);
        }

        /**
         * The result defaults to 0. A null reply throws a NullPointerException when the cast
         * Integer is unboxed, and a non-Integer reply throws a ClassCastException; both are
         * caught, so 0 means either an empty pool or a failed call.
         */
        @Override
        public  int getTaskCount(){
            int result = 0;
            try{
                result = (Integer)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getTaskCount");
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
            return result;
        }

        @Override
        public void getTaskCountAsync(Callback<Integer> callback) {
            MBusAccess.getInstance().callService(mServicesAlias, "getTaskCount", callback);
        }

        /**
         * The IMBusAccessCallback travels as an ordinary argument with the task; in
         * submitTaskAsync, callback1 gets the bus-call outcome and callback2 is the forwarded one.
         */
        @Override
        public  <T> void submitTask( Callable<T> task, IMBusAccessCallback callback){
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "submitTask", task, callback);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        @Override
        public <T> void submitTaskAsync(Callback<Void> callback1, Callable<T> r,
                                        IMBusAccessCallback callback2) {
            MBusAccess.getInstance().callService(mServicesAlias, "submitTask", callback1, r, callback2);
        }

        /**
         * Submits without any result callback, so nothing reports the task's completion back
         * through this call.
         */
        @Override
        public  <T> void submitTaskToLast( Callable<T> task){
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "submitTaskToLast", task);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        @Override
        public <T> void submitTaskToLastAsync(Callback<Void> callback1, Callable<T> r) {
            MBusAccess.getInstance().callService(mServicesAlias, "submitTaskToLast", callback1, r);
        }

        /**
         * Same argument shape as submitTask but under the "submitTaskUrgent" name; any ordering
         * effect comes from the service.
         */
        @Override
        public  <T> void submitTaskUrgent( Callable<T> task, IMBusAccessCallback callback){
            try{
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "submitTaskUrgent", task, callback);
            }catch (Exception e){
                LogTools.getInstance().e(this.getClass().getSimpleName(), e.getMessage());
            }
        }

        @Override
        public <T> void submitTaskUrgentAsync(Callback<Void> callback1, Callable<T> r,
                                              IMBusAccessCallback callback2) {
            MBusAccess.getInstance().callService(mServicesAlias, "submitTaskUrgent", callback1, r, callback2);
        }
    }
}
