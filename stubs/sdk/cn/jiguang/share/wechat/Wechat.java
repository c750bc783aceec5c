/* Stand-in for the JShare SDK's WeChat platform name, which no registry serves. */
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
