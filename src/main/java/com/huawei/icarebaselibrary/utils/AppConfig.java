/*
 * Holds the app's settings, read from the app.properties asset into a Properties object, and turns
 * them into endpoint URLs. load must run before any getter or setter, because properties stays
 * null until then. Most endpoint getters build a key from the current env value plus a suffix, and
 * the isSoa flag picks the suffix, so setEnv and setSoaEnabled change what every later getter
 * returns. Those setters change only the in-memory copy; the asset is never written.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that happen once across threads.
     */
    private static final class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until load runs; each load call replaces it with a freshly read set.
     */
    private Properties properties;

    private AppConfig() {
        //dotnothing
    }

    /**
     * Any failure to open or parse the asset is printed and rethrown as a RuntimeException, so a
     * missing or broken app.properties stops startup; the stream is closed either way and a close
     * error is ignored.
     */
    public void load(Context context) {
        InputStream inputStream = null;
        try {
            properties = new Properties();
            inputStream = context.getAssets().open("app.properties");
            properties.load(inputStream);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new RuntimeException("加载配置文件异常，退出程序", exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getSource() {
        return properties.getProperty("source");
    }

    public String getVersion() {
        return properties.getProperty("version");
    }

    public void setSoaEnabled(String input) {
        properties.setProperty("isSoa", input);
    }

    /**
     * Example: with env "uat" and isSoa "true" the key read is "uat.endpoint_app_soa"; with isSoa
     * unset it is "uat.endpoint_old". A key absent from the file gives null.
     */
    public String getEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_old");
    }

    public void setEnv(String pEnv) {
        properties.setProperty("env", pEnv);
    }

    public String getWebEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_web_soa")
                : properties.getProperty(getEnv() + ".endpoint_app");
    }

    public String getLivechatEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_mobile_livechat");
    }

    public String getAppEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_app");
    }

    public String getAppWithoutSoaEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_without_soa")
                : properties.getProperty(getEnv() + ".endpoint_app");
    }

    public String getMsrEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_msr");
    }

    public String getMsrWithoutSoaEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_without_soa")
                : properties.getProperty(getEnv() + ".endpoint_msr");
    }

    public String getUploadEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_upload_soa")
                : properties.getProperty(getEnv() + ".endpoint_upload");
    }

    public String getMobileUploadEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_upload_soa")
                : properties.getProperty(getEnv() + ".endpoint_mobile_upload");
    }

    public String getSpmEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_spm");
    }

    public String getSpmDev4Endpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_spm_dev4");
    }

    public String getBiEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_bi");
    }

    public String getSuggestEndpoint() {
        return isSoa() ? properties.getProperty(getEnv() + ".endpoint_app_soa")
                : properties.getProperty(getEnv() + ".endpoint_app_suggest");
    }

    /**
     * Only the exact lowercase string "true" turns SOA mode on; "TRUE", "1" or a missing key all
     * read as false.
     */
    public boolean isSoa() {
        return "true".equals(properties.getProperty("isSoa"));
    }

    public String getEnv() {
        return properties.getProperty("env");
    }

    /**
     * nls is appended unencoded as "&nls=...", so the configured URL is expected to carry a query
     * already: "x?a=1" with nls "en" gives "x?a=1&nls=en".
     */
    public String buildModifyPasswordUrl(String nls) {
        return properties.getProperty(getEnv() + ".modify_password_url") + "&nls=" + nls;
    }

    public String buildResetPasswordUrl(String nls) {
        return properties.getProperty(getEnv() + ".reset_password_url") + "&nls=" + nls;
    }

    /**
     * Unlike the endpoints above, this key depends only on env, not on SOA mode.
     */
    public String getIknowEndpoint() {
        return properties.getProperty(getEnv() + ".endpoint_iknow");
    }

    public String getImageTextEndpoint() {
        return properties.getProperty(getEnv() + ".endpoint_app_image_text");
    }

    /**
     * Reuses the live-chat lookup, so it follows the same SOA switch.
     */
    public String getResourceEndpoint() {
        return getLivechatEndpoint();
    }

    public String getEdmEndpoint() {
        return properties.getProperty(getEnv() + ".endpoint_edm");
    }

}
