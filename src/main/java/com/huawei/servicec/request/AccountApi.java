/*
 * Builds and sends the account requests made around sign-in: verification codes, user and account
 * creation, lookups of users, contacts, customers and email suffixes, and account recovery. Each
 * method builds a fresh header map and either a body map or a value object. It hands them to
 * NetworkBundleUtils.httpPost2 or httpGet2 with a URL made of an AppConfig endpoint plus a fixed
 * path, and returns the map that call yields. Methods share no state between calls; session, user,
 * locale and party values are read from MyPlatform, AppUtils and AppConfig at call time.
 */
package com.huawei.servicec.request;

import android.content.Context;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.servicec.vo.RegisterVO;
import com.huawei.servicec.vo.UniportRegisterVO;

import java.util.HashMap;

/**
 * Description: 登录注册
 */
public class AccountApi {

  // 是否加密
  private boolean encrypt = false;
  // 是否签名
  private boolean sign = false;

  /**
   * Sends the signed-in user's identity twice: the header has sessionID and userID, and the body
   * repeats the user ID as requestParam with the party number as sourceCode. It is the only
   * request here that passes true as the fourth argument to httpPost2, and the only one built on
   * getEndpoint.
   */
  public HashMap<String, Object> findPubContents(Context context) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("sessionID", MyPlatform.getInstance().getSessionID());
    header.put("userID", MyPlatform.getInstance().getUserID());
    header.put("appVersion", "2.3.9");
    header.put("appLanguage", AppUtils.getLocaleName());
    // The same language value goes into both the header and the body.
    header.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));

    HashMap<String, Object> body = new HashMap<>();
    body.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    body.put("requestParam", MyPlatform.getInstance().getUserID());
    body.put("sourceCode", MyPlatform.getInstance().getPartynumber());

    return NetworkBundleUtils.httpPost2(context, body, header, true, false, AppConfig.getInstance().getEndpoint()
        + "/api/mobileService/findPubContents");
  }

  /**
   * Sends the caller's verificationCode unchanged, keyed by account type in the body.
   */
  public HashMap<String, Object> sendVerificationCode(Context context, int accountType, String verificationCode, String account) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("version", "v1.0");
    header.put("resource", "ISUPPORT_APP");
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("appVersion", "2.3.9");

    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    body.put("verificationCode", verificationCode);
    // Only accountType 1 selects phoneNumber; any other value, for example 2 or 0, puts the
    // account under emailAddress.
    String name = accountType == 1 ? "phoneNumber" : "emailAddress";
    body.put(name, account);

    return NetworkBundleUtils.httpPost2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/msrApi/composer/verificationCode/send");

  }

  /**
   * Posts the RegisterVO itself as the body; the header carries only version and locale, with no
   * session or user IDs.
   */
  public HashMap<String, Object> createUser(Context context, RegisterVO registerVO) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("appVersion", "2.3.9");
    header.put("appLanguage", AppUtils.getLocaleName());

    return NetworkBundleUtils.httpPost2(context, registerVO, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/api/common/user/create/v2");
  }

  /**
   * Unlike createUser, this posts to the app endpoint without SOA and puts the locale name under
   * both language and appLanguage.
   */
  public HashMap<String, Object> createUniportAccount(Context context, UniportRegisterVO registerVO) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("appVersion", "2.3.9");
    header.put("language", AppUtils.getLocaleName());
    header.put("appLanguage", AppUtils.getLocaleName());

    return NetworkBundleUtils.httpPost2(context, registerVO, header, false, false, AppConfig.getInstance()
        .getAppWithoutSoaEndpoint() + "/uniportal/account/create");
  }

  /**
   * Passes the phone number and language as a body map to httpGet2, with a header that has no
   * session or user IDs.
   */
  public HashMap<String, Object> validateUser(Context context, String phoneCode) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("phoneNumber", phoneCode);
    body.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));

    HashMap<String, Object> header = new HashMap<>();
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("appVersion", "2.3.9");

    return NetworkBundleUtils.httpGet2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/api/common/user/validate/v2");
  }

  /**
   * Sends the caller's customerId and emailAddress as given, with the fixed source code in the
   * body.
   */
  public HashMap<String, Object> queryEmailSuffix(Context context, String customerId, String emailAddress) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("version", "v1.0");
    header.put("resource", "ISUPPORT_APP");
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("appVersion", "2.3.9");

    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("customerId", customerId);
    body.put("emailAddress", emailAddress);

    return NetworkBundleUtils.httpPost2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/msrApi/composer/emailSuffix/query");
  }

  /**
   * pageSize and curPage stay strings and are forwarded unchanged. sourceCode appears twice: the
   * body has the fixed literal, and the header has AppConfig.getSource(), so the two may differ.
   */
  public HashMap<String, Object> queryCustomers(Context context, String customName, String pageSize, String curPage) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("customerName", customName);
    body.put("pageSize", pageSize);
    body.put("curPage", curPage);

    HashMap<String, Object> header = new HashMap<>();
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("appVersion", "2.3.9");
    header.put("sourceCode", AppConfig.getInstance().getSource());

    return NetworkBundleUtils.httpGet2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/api/common/customer/query/v2");
  }

  /**
   * accountType 1 puts the account under phone; any other value puts it under email. customerId is
   * added only when accountType is exactly 2, so type 2 sends email plus customerId, while type 3
   * sends email alone.
   */
  public HashMap<String, Object> queryContactInfo(Context context, int accountType, String account, String customerId) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    String name = accountType == 1 ? "phone" : "email";
    body.put(name, account);
    if (accountType == 2) {
      body.put("customerId", customerId);
    }

    HashMap<String, Object> header = new HashMap<>();
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("appVersion", "2.3.9");

    return NetworkBundleUtils.httpGet2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/api/common/contact/queryContactInfo/v2");
  }

  /**
   * Posts the user name with the fixed source code and language for validation; no session values
   * are sent.
   */
  public HashMap<String, Object> validateUserName(Context context, String userName) {
    HashMap<String, Object> header = new HashMap<>();
    header.put("version", "v1.0");
    header.put("resource", "ISUPPORT_APP");
    header.put("appVersion", "2.3.9");
    header.put("appLanguage", AppUtils.getLocaleName());

    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    body.put("userName", userName);
    return NetworkBundleUtils.httpPost2(context, body, header, false, false, AppConfig.getInstance()
        .getMsrWithoutSoaEndpoint() + "/msrApi/composer/userInfo/validate");
  }

  /**
   * The parameters are renamed in the body: verifySendType becomes fetchType and verifySendAccount
   * becomes fetchAccount. sendVerifyCode takes the same two inputs but keeps their names as keys.
   */
  public HashMap<String, Object> fetchAccount(Context context, String verifySendType, String verifySendAccount) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("fetchType", verifySendType);
    body.put("fetchAccount", verifySendAccount);

    HashMap<String, Object> header = new HashMap<>();
    header.put("appVersion", "2.3.9");
    header.put("language", AppUtils.getLocaleName());
    header.put("appLanguage", AppUtils.getLocaleName());

    return NetworkBundleUtils.httpPost2(context, body, header, false, false, AppConfig.getInstance()
        .getAppWithoutSoaEndpoint() + "/uniportal/account/fetch");
  }

  /**
   * Uses the same header and endpoint base as fetchAccount; only the path and the body key names
   * differ.
   */
  public HashMap<String, Object> sendVerifyCode(Context context, String verifySendType, String verifySendAccount) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("verifySendType", verifySendType);
    body.put("verifySendAccount", verifySendAccount);

    HashMap<String, Object> header = new HashMap<>();
    header.put("appVersion", "2.3.9");
    header.put("language", AppUtils.getLocaleName());
    header.put("appLanguage", AppUtils.getLocaleName());

    return NetworkBundleUtils.httpPost2(context, body, header, false, false, AppConfig.getInstance()
        .getAppWithoutSoaEndpoint() + "/uniportal/verify/sendcode");
  }
}
