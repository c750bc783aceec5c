/*
 * Decides when to upload queued log files and splits them into upload jobs. dispatchByStrategy
 * reads the configured strategy and either sends at once or only after the configured interval has
 * passed since AppState.lastSendTime. sendNow stamps that time and, when a context is set and
 * sending is allowed, enqueues a LocalFlushTask. That task zips the two cache logs, lists the
 * matching files sorted by FileTimeComparator and passes them to sendAllFiles. sendAllFiles cuts
 * the list into batches of five, each run as a FileBatchUploadTask that deletes its files only
 * after a successful upload.
 */
package com.huawei.it.hwa.upload;

import com.huawei.it.hwa.android.mobstat.FileTimeComparator;
import com.huawei.it.hwa.android.mobstat.LogFileFilter;
import com.huawei.it.hwa.android.mobstat.MobStatManager;
import com.huawei.it.hwa.util.FileUtil;
import com.huawei.it.hwa.util.HwaLog;
import com.huawei.it.hwa.data.SendResult;
import com.huawei.it.hwa.data.SendStrategyEnum;
import com.huawei.it.hwa.state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventSender {

    /**
     * Only a starting value; dispatchByStrategy overwrites it from SdkConfig on every call.
     */
    private SendStrategyEnum sendStrategy = SendStrategyEnum.APP_CUSTOM_INTERVAL;


    public static EventSender getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Drains the caller's list: full batches are removed from its head, so after the loop the list
     * holds only the remainder. Example: 12 files give two batches of five and one batch of two.
     */
    public void sendAllFiles(List<File> files) {
        //每个任务发送5个文件
        final int THREAD_COUNT = 5;
        if ((files == null) || (files.size() <= 0)) {
            return;
        }

        HwaLog.info("hwa_sdk_stat", "sendAllFiles--" + files.size());
        //创建文件任务

        int tasks = files.size() / THREAD_COUNT;
        // extends_tasks is the size of the final short batch; here it only changes the logged task
        // count, and that batch is built after the loop.
        int extends_tasks = files.size() % THREAD_COUNT;

        if (extends_tasks != 0) {
            HwaLog.info("文件发送任务数》》" + (tasks + 1));
        } else {
            HwaLog.info("文件发送任务数》》" + tasks );
        }
        for (int i = 0; i < tasks; i++) {
            HwaLog.info("sendAllFiles--" + i + "文件个数start--" + files.size());
            List<File> subs = new ArrayList<File>();
            for (int j = 0; j < THREAD_COUNT; j++) {
                // remove(0) changes the caller's list, so these files are gone from it even if
                // their upload later fails.
                subs.add(files.remove(0));
            }
            HwaLog.info("sendAllFiles--" + i + "subs文件个数start--" + subs.size());
            // 把每批文件提交到一个线程中
            SdkState.getInstance().submit(new FileBatchUploadTask(subs));
            HwaLog.info("sendAllFiles--" + i + "文件个数end--" + files.size());
        }

        // The leftover files, fewer than five, form one last batch in a new list, so the task does
        // not share the caller's list.
        if (files.size() > 0) {
            List<File> subs = new ArrayList<File>();
            subs.addAll(files);
            HwaLog.info("sendAllFiles--文件个数subs--" + files.size());
            SdkState.getInstance().submit(new FileBatchUploadTask(subs));
        }
    }


    /**
     * Uploads one batch through EnvironmentConfig. On failure the files stay on disk, so a later
     * flush lists them again.
     */
    static class FileBatchUploadTask implements Runnable {
        List<File> files = null;

        public FileBatchUploadTask(List<File> files) {
            this.files = files;
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            SendResult sendResult = EnvironmentConfig.getInstance().upload(files);
            long end = System.currentTimeMillis();
            HwaLog.info("本次发送离线日志耗费时间:"+(end-time)+"毫秒");
            if (sendResult.isSuccess()) {
                HwaLog.info("发送的ev日志文件成功time>>" + AppState.lastSendTime);
                //清理文件
                for (File file : files) {
                    file.delete();
                }
            } else {
                HwaLog.info("本次日志发送失败");
                //发送失败，先不处理，文件先保留，下次继续发送
            }
            HwaLog.info("文件发送完成任务数》》" + 1);
        }
    }

    /**
     * 从文件夹里面把数据信息取出并上传
     */
    static class LocalFlushTask implements Runnable {
        @Override
        public void run() {
            //事件日志、设备日志都触发一次压缩
            LocalDataManager.getInstance().zipCacheFile("__local_event_cache.log");
            // Each zipCacheFile call takes that cache's semaphore, so a write through saveAndSend
            // is not in progress while the file is archived.
            LocalDataManager.getInstance().zipCacheFile("__local_device_cache.log");
            //如果 有网络单次发送数据
            List<File> eventFiles = FileUtil.listFiles(new LogFileFilter());
            // The list is sorted before batching, so batch membership follows FileTimeComparator's
            // order.
            Collections.sort(eventFiles, new FileTimeComparator());
            //发送所有找到的文件
            EventSender.getInstance().sendAllFiles(eventFiles);
        }
    }

    /**
     * Strategies other than the two handled here fall to default and send nothing.
     */
    public void dispatchByStrategy() {
        sendStrategy = SdkConfig.getInstance().getSendStrategy();
        switch (sendStrategy) {
            //APP 启动后的上传策略
            case APP_REAL_TIME:
                HwaLog.info("APP_START");
                sendNow();
                break;
            case APP_CUSTOM_INTERVAL:
                //自定义发送规则时，按设定的时间间隔发送
                sendIfIntervalElapsed();
                break;
            default:
                break;
        }
    }

    public void sendIfIntervalElapsed() {
        if (MobStatManager.getInstance().isEnabled()) {
            // The absolute difference is used, so a lastSendTime in the future also counts once
            // the gap exceeds the interval. Example: with an interval of 60000 ms and the last
            // send 70000 ms ago, sendNow runs; at 50000 ms it does not.
            long time = System.currentTimeMillis() - AppState.lastSendTime;
            HwaLog.info("EventHandleRunnable:Math.abs(time) >>" + Math.abs(time));
            if (Math.abs(time) > SdkConfig.getInstance().getTimeInterval()) {
                sendNow();
            }
            long endTime = System.currentTimeMillis();
            HwaLog.info("EventHandleRunnable:endTime>>" + endTime);
        }
    }

    /**
     * lastSendTime is stamped before the context and canSend checks, so a blocked attempt still
     * restarts the interval wait.
     */
    public void sendNow() {
        AppState.lastSendTime = System.currentTimeMillis();
        if (SdkConfig.getInstance().getContext() == null) {
            return;
        }
    if (SdkConfig.getInstance().canSend()) {
            // The flush is handed to SdkState rather than run on the calling thread.
            SdkState.getInstance().enqueue(new LocalFlushTask());
        }
    }

    /**
     * Holder idiom: the singleton is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        public static EventSender instance = new EventSender();
    }

}
