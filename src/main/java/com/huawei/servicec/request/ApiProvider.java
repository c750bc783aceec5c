/*
 * Hands out one shared AccountApi and one shared MemberApi, each created on first request. reset
 * clears both, along with other modules' cached request objects.
 */
package com.huawei.servicec.request;

import com.huawei.livechatbundle.request.ChatRequestHolder;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.partsbundle.batch.PartsApi;

public class ApiProvider {

  private static AccountApi accountApi;
  private static MemberApi memberApi;

  public static AccountApi getAccountApi() {
    if (accountApi == null) {
      accountApi = new AccountApi();
    }
    return accountApi;
  }

  public static MemberApi getMemberApi() {
    if (memberApi == null) {
      memberApi = new MemberApi();
    }
    return memberApi;
  }

  /**
   * After this, the next getter call builds a new instance. For MemberApi, that means its encrypt
   * flag is read again from AppConfig.isSoa.
   */
  public static void reset() {
    accountApi = null;
    memberApi = null;
    CacheHolder.reset();
    // 重置parts请求对象
    PartsApi.reset();
    AddressService.reset();
    // 重置在线聊天相关对象
    ChatRequestHolder.reset();
  }
}
