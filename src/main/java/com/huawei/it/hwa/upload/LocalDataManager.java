/*
 * Appends JSON records to two local cache logs in the app's files directory and archives them as
 * zip files. Each cache name has its own single-permit semaphore. saveAndSend takes it while
 * writing and zipCacheFile takes it while archiving, so through these two paths a write and an
 * archive of the same cache never overlap. A cache of 200 KB or more is zipped under a timestamped
 * name and restarted with the new record. saveAndSend can then ask EventSender to send if the send
 * interval has elapsed.
 */
package com.huawei.it.hwa.upload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.hwa.util.FileUtil;
import com.huawei.it.hwa.util.HwaLog;
import com.huawei.it.hwa.util.ZipUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Semaphore;

public class LocalDataManager {
    /**
     * Static with one permit, so it acts as a single mutex for the event cache across all callers.
     */
    private static final Semaphore eventSemaphore = new Semaphore(1);
    private static final Semaphore deviceSemaphore = new Semaphore(1);

    public static LocalDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 每次线程开始的时候，把旧的日志文件压缩掉。
     */
    public void zipCacheFile(String filename) {
        // Empty names are logged and skipped; names other than the two cache files are ignored
        // without any message.
        if (TextUtils.isEmpty(filename)) {
            HwaLog.error("zipLogFile:文件名为空！！");
            return;
        }
        if ("__local_event_cache.log".equals(filename)) {
            try {
                // acquireUninterruptibly waits until the permit is free; the finally releases it
                // even when zipping throws.
                getEventSemaphore().acquireUninterruptibly();
                zipEventFile(filename);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getEventSemaphore().release();
            }
        } else if ("__local_device_cache.log".equals(filename)) {
            try {
                getDeviceSemaphore().acquireUninterruptibly();
                // The device cache is archived through the same zipEventFile as the event cache;
                // only the lock differs.
                zipEventFile(filename);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDeviceSemaphore().release();
            }
        }
    }


    /**
     * 写入日志文件
     *
     * @param jsonStr
     */
    public void saveJsonToFile(String jsonStr, String filename) {
        // No semaphore is taken here; callers that need exclusion go through saveAndSend.
        if (TextUtils.isEmpty(filename)) {
            HwaLog.error("saveRsaData2File：文件名为空！！");
            return;
        }
        Context  context = SdkConfig.getInstance().getContext();

        // SdkConfig's context must already be set; with a null context getFilesDir throws
        // NullPointerException.
        File file = new File(context.getFilesDir(), filename);

        HwaLog.info("file_name:" + file.getAbsolutePath());
        HwaLog.info("jsonStr:" + jsonStr);
        if (!file.exists()) {
            try {
                // A failed create is only logged; writeJson is still attempted below.
                FileUtil.createNewFile(filename);
            } catch (IOException e) {
                HwaLog.error("LocalDataManager new file err:" + e.toString());
            }
            //写入文件
            FileUtil.writeJson(context, filename, jsonStr);

        } else {
            //文件大小
            long filesize = file.length();

            //小于200K
            if (filesize < 200 * 1024) {
                //写入文件
                //android 直接暴力写文件
                String file_name = context.getFilesDir().getAbsoluteFile() + File.separator + filename;
                // The file is opened in append mode and a CRLF is written before each appended
                // record, so records are separated by line breaks.
                try (FileWriter mFileWriter = new FileWriter(file_name, true)) {
                    mFileWriter.write("\r\n");
                    mFileWriter.write(jsonStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                //压缩文件
                long time = System.currentTimeMillis();
                // Unlike zipEventFile, this name puts an underscore between the base name and the
                // timestamp.
                String newName = FileUtil.getBaseName(filename) + "_" + time + ".zip";
                try {
                    ZipUtil.zipFile(filename, newName);
                } catch (IOException e) {
                    HwaLog.error("LocalDataManager zip file err:" + e.toString());
                    // If zipping fails, the method returns without writing the new record and the
                    // oversized file stays in place.
                    return;
                }

                //删除文件
                FileUtil.deleteFile(filename);

                //创建文件
                try {
                    FileUtil.createNewFile(filename);
                } catch (IOException e) {
                    HwaLog.error("LocalDataManager new file err:" + e.toString());
                }

                //写入文件
                FileUtil.writeJson(context, filename, jsonStr);
            }

            // Logged only on the existing-file path; a newly created file logs nothing here.
            HwaLog.info("LocalDataManager event file.length():" + file.length());
        }
    }


    /**
     * 写入日志文件
     *
     * @param jsonStr
     */
    public void saveAndSend(String jsonStr, String filename, boolean exe) {
        // An unknown file name is neither written nor reported, but it can still trigger the send
        // check when exe is true.
        if (TextUtils.isEmpty(filename)) {
            HwaLog.error("saveRsaData2File：文件名为空！！");
            return;
        }
        if ("__local_event_cache.log".equals(filename)) {
            try {
                getEventSemaphore().acquireUninterruptibly();
                LocalDataManager.getInstance().saveJsonToFile(jsonStr, "__local_event_cache.log");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getEventSemaphore().release();
            }
        } else if ("__local_device_cache.log".equals(filename)) {
            try {
                getDeviceSemaphore().acquireUninterruptibly();
                LocalDataManager.getInstance().saveJsonToFile(jsonStr, "__local_device_cache.log");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDeviceSemaphore().release();
            }
        }
        // Called after the semaphore has been released, so the send check never runs while this
        // thread holds a cache lock.
        if (exe) {
            EventSender.getInstance().sendIfIntervalElapsed();
        }
    }

    public Semaphore getEventSemaphore() {
        return eventSemaphore;
    }

    private static class InstanceHolder {
        public static LocalDataManager instance = new LocalDataManager();
    }

    /**
     * 把非空的日志文件压缩后删除原文件
     */
    public void zipEventFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            HwaLog.error("zipLogFile:文件名为空！！");
            return;
        }
        Context  context =  SdkConfig.getInstance().getContext();
        File file = new File(context.getFilesDir(), filename);
        // Only an existing, non-empty file is archived; a missing or zero-length cache is left
        // alone, so no empty zips are produced.
        if (file.exists()) {
            // 文件长度为0的时候直接退出
            if (!(file.length() > 0)) {
                return;
            }
        } else {
            return;
        }

        HwaLog.info("hwa_sdk_stat", "zipEndFile-->" + filename);
        //压缩文件
        String newName = FileUtil.getBaseName(filename) + System.currentTimeMillis() + ".zip";
        try {
            // The original is deleted only when zipFile returns normally; after an exception the
            // cache keeps its contents and is tried again on the next call.
            ZipUtil.zipFile(filename, newName);
            //删除文件
            FileUtil.deleteFile(filename);
        } catch (Exception e) {
            HwaLog.error("sendEventFiles zip file err:" + e.toString());
        }
    }

    public Semaphore getDeviceSemaphore() {
        return deviceSemaphore;
    }
}
