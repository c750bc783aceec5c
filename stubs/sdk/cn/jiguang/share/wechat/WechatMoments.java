/* Stand-in for the JShare SDK's WeChat Moments platform name, which no registry serves. */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
