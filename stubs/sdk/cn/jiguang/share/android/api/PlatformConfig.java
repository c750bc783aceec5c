/* Stand-in for the JShare SDK's platform settings, which no registry serves. */
package cn.jiguang.share.android.api;

public class PlatformConfig {
    String wechatAppId, wechatAppSecret;

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        return this;
    }
}
