/*
 * Builds and sends member, login, configuration, message, banner and support requests for the
 * current user. Most methods start from buildBaseParams, add or remove header keys, and build a
 * body map or value object. They pass both to httpPost2 or httpGet2 with an AppConfig endpoint
 * plus a fixed path. Every request passes the encrypt and sign fields as its two flag arguments.
 * queryPermission also uses encrypt to choose between POST and GET.
 */
package com.huawei.servicec.request;

import android.content.Context;
import android.os.Build;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.vo.ConfigVO;
import com.huawei.icarebaselibrary.vo.RequestVO;
import com.huawei.servicec.icareminemodule.vo.QueryUserVO;
import com.huawei.servicec.ui.banner.BannerRequestVO;
import com.huawei.servicec.ui.login.vo.LoginVO;

import java.util.HashMap;

/**
 * Description: 用户信息
 */

public class MemberApi {
  /**
   * Read once, when the object is constructed. A later change to isSoa is not seen until
   * ApiProvider.reset drops this instance and getMemberApi builds a new one.
   */
  private boolean encrypt = AppConfig.getInstance().isSoa();
  private boolean sign = false;

  /**
   * Returns a new map on each call, so callers can add or remove keys without affecting other
   * requests.
   */
  private HashMap buildBaseParams() {
    HashMap<String, Object> header = new HashMap<>();
    header.put("sessionID", MyPlatform.getInstance().getSessionID());
    header.put("userID", MyPlatform.getInstance().getUserID());
    header.put("appVersion", "2.3.9");
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    return header;
  }

  /**
   * The country code must equal "CN" exactly (case-sensitive) to select the CN source; any other
   * code, such as "cn" or "DE", yields the EN source.
   */
  public HashMap<String, Object> queryOpenFlag(Context context) {
    HashMap<String, Object> header = buildBaseParams();
    header.put("resource", "ISUPPORT_APP");
    header.put("version", "v1.0");

    HashMap<String, Object> body = new HashMap<>();
    String sourceCode;
    if (MyPlatform.getInstance().getCountryCode().equals("CN")) {
      sourceCode = "ISUPPORT_APP_CN";
    } else {
      sourceCode = "ISUPPORT_APP_EN";
    }
    body.put("sourceObjCode", sourceCode);

    return NetworkBundleUtils.httpPost2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/msrApi/composer/member/queryOpenFlag");
  }

  /**
   * 创建签名
   */
  public HashMap<String, Object> createSign(Context context, QueryUserVO queryUserVO) {
    // Adds source and version from AppConfig on top of the base header, and posts the QueryUserVO
    // as the body.
    HashMap<String, Object> header = buildBaseParams();
    header.put("source", AppConfig.getInstance().getSource());
    header.put("version", AppConfig.getInstance().getVersion());

    return NetworkBundleUtils.httpPost2(context, queryUserVO, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/api/member/sign/create/v1");

  }

  public HashMap<String, Object> login(Context context, LoginVO loginVO) {
    HashMap<String, Object> header = buildBaseParams();
    // Removing these leaves only appVersion, appLanguage and language in the login header.
    header.remove("sessionID");
    header.remove("userID");

    return NetworkBundleUtils.httpPost2(context, loginVO, header, encrypt, sign, AppConfig.getInstance()
            .getSpmEndpoint() + "/api/spm/servicec/account/login/v1");
  }

  /**
   * The map returned by httpPost2 is discarded, so callers receive no response. This request goes
   * to getEndpoint rather than the SPM endpoint used by login.
   */
  public void logout(Context context, LoginVO loginVO) {
    HashMap<String, Object> header = buildBaseParams();
    header.put("source", AppConfig.getInstance().getSource());
    header.put("version", AppConfig.getInstance().getVersion());

    NetworkBundleUtils.httpPost2(context, loginVO, header, encrypt, sign, AppConfig.getInstance().getEndpoint() +
            "/spm/internal/icaremobileForServiceC/user/logout/log");
  }

  /**
   * isLive is sent as srBusiness, and the user ID is taken from MyPlatform rather than from the
   * caller.
   */
  public HashMap<String, Object> queryLastSrMsg(Context context, String isLive) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("userId", MyPlatform.getInstance().getUserID());
    body.put("srBusiness", isLive);

    HashMap<String, Object> header = buildBaseParams();

    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance().getResourceEndpoint()
        + "/base/resource/findsrnolastmsg");

  }

  /**
   * Both sourceCode and userID come from the caller, not from MyPlatform, and are sent by GET to
   * the SPM endpoint.
   */
  public HashMap<String, Object> queryCHome(Context context, String sourceCode, String userID) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", sourceCode);
    body.put("userId", userID);

    HashMap<String, Object> header = buildBaseParams();
    header.put("source", AppConfig.getInstance().getSource());
    header.put("version", AppConfig.getInstance().getVersion());

    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance().getSpmEndpoint()
        + "/api/spm/servicec/rma/serviceCHome/query/v1");
  }

  /**
   * 保存系统异常
   */
  public HashMap<String, Object> saveSysErrorReport(Context context, String errorType, String errorInfo, String references) {
    // The report fields are collected in a map that becomes the requestParam of a RequestVO.
    // reportDate is stamped at call time, and phoneType is the device model.
    HashMap<String, Object> data = new HashMap<>();
    data.put("channel", "Channel1");
    data.put("errorType", errorType);
    data.put("reportDate", DateUtils.getNowDateTime());
    data.put("userName", MyPlatform.getInstance().getLoginUserName());
    data.put("icareId", MyPlatform.getInstance().getUserID());
    data.put("phoneType", Build.MODEL);
    data.put("appVersion", "2.3.9");
    data.put("errContent", errorInfo);
    data.put("references", references);
    RequestVO vo = new RequestVO();
    vo.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    vo.setSourceCode("ISUPPORT_APP");
    vo.setRequestParam(data);

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpPost2(context, vo, header, encrypt, sign, AppConfig.getInstance()
        .getAppEndpoint() + "/manage/errorlogreport/saveSysErrorReport");
  }

  /**
   * The caller's body map is forwarded unchanged; only the header is built here.
   */
  public HashMap<String, Object> queryAccount(Context context, HashMap<String, Object> body) {

    HashMap<String, Object> header = buildBaseParams();

    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance()
            .getSpmEndpoint() + "/api/spm/servicec/account/query/v1");
  }

  public HashMap<String, Object> queryConfigItems(Context context) {
    // setRequestParam runs before the getRequestParam calls, so those calls fill in the new bean.
    // Language here uses getLocaleName, not getHttpLanguage, and the country and customer account
    // come from MyPlatform.
    ConfigVO configVO = new ConfigVO();
    configVO.setLanguage(AppUtils.getLocaleName());
    configVO.setSourceCode("103");
    configVO.setRequestParam(new ConfigVO.RequestParamBean());
    configVO.getRequestParam().setCountry(MyPlatform.getInstance().getCountryCode());
    configVO.getRequestParam().setCustomerComp(MyPlatform.getInstance().getCustomerAccount());
    configVO.getRequestParam().setFunctionKey("support");

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpPost2(context, configVO, header, encrypt, sign, AppConfig.getInstance()
        .getAppEndpoint() + "/api/configitem/findConfigItemOnlyByFuncKey");
  }

  /**
   * 删除内容
   */
  public HashMap<String, Object> deleteContent(Context context, String contentId) {
    // Builds by hand the same five header keys that buildBaseParams produces.
    HashMap<String, Object> header = new HashMap<>();
    header.put("sessionID", MyPlatform.getInstance().getSessionID());
    header.put("userID", MyPlatform.getInstance().getUserID());
    header.put("appVersion", "2.3.9");
    header.put("appLanguage", AppUtils.getLocaleName());
    header.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));

    HashMap<String, Object> body = new HashMap<>();
    body.put("contentId", contentId);
    body.put("appUserId", MyPlatform.getInstance().getUserID());

    return NetworkBundleUtils.httpPost2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getEndpoint() + "/api/mobileService/deleteContent");
  }

  /**
   * 客户基本信息查询
   */
  public HashMap<String, Object> queryBasicInfo(Context context, String sourceCode, String userName) {
    // Sends the caller's sourceCode and userName by GET, with AppConfig source and version added
    // to the header.
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", sourceCode);
    body.put("userName", userName);

    HashMap<String, Object> header = buildBaseParams();
    header.put("source", AppConfig.getInstance().getSource());
    header.put("version", AppConfig.getInstance().getVersion());

    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/api/member/basicinfo/query/v1");

  }

  /**
   * 保存用户配置信息
   */
  public HashMap<String, Object> insertUserConfig(Context context, HashMap<String, Object> body) {
    // The caller's body map is posted unchanged with the base header.
    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpPost2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getAppEndpoint() + "/manage/userconfig/insert");
  }

  /**
   * 查询用户配置信息
   */
  public HashMap<String, Object> selectUserConfigById(Context context, String configId) {
    // The config ID is sent as requestParam.
    HashMap<String, Object> body = new HashMap<>();
    body.put("requestParam", configId);

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpPost2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getAppEndpoint() + "/manage/userconfig/selectbyid");
  }

  /**
   * The body's version is the caller's argument, while the header's version comes from
   * AppConfig.getVersion, so the same key can carry two different values.
   */
  public HashMap<String, Object> queryHotline(Context context, String module, String version) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("module", module);
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("countryCode", MyPlatform.getInstance().getCountryCode());
    body.put("userName", MyPlatform.getInstance().getUserName());
    body.put("version", version);

    HashMap<String, Object> header = buildBaseParams();
    header.put("source", AppConfig.getInstance().getSource());
    header.put("version", AppConfig.getInstance().getVersion());

    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/api/common/hotline/query/v1");
  }

  /**
   * 删除SR消息
   */
  public HashMap<String, Object> deleteSrMsg(Context context, String srNo) {
    // The SR number is sent under srNumber by GET to the resource endpoint, as queryLastSrMsg
    // does.
    HashMap<String, Object> body = new HashMap<>();
    body.put("srNumber", srNo);

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance().getResourceEndpoint()
        + "/base/resource/delMsg");
  }

  /**
   * Unlike queryConfigItems, no request param is set here before getRequestParam is used to fill
   * in the banner country and type.
   */
  public HashMap<String, Object> queryBanners(Context context, String bannerType, String bannerCountry) {
    BannerRequestVO bannerRequestVO = new BannerRequestVO();
    bannerRequestVO.setLanguage(AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
    bannerRequestVO.getRequestParam().setBannerCountry(bannerCountry);
    bannerRequestVO.getRequestParam().setBannerType(bannerType);

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpPost2(context, bannerRequestVO, header, encrypt, sign, AppConfig.getInstance()
        .getAppEndpoint() + "/manage/bannerservice/selectList");
  }

  /**
   * curPage and pageSize stay strings and are forwarded unchanged, with the user name from
   * MyPlatform.
   */
  public HashMap<String, Object> queryMessageBox(Context context, String curPage, String pageSize) {
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("userName", MyPlatform.getInstance().getUserName());
    body.put("curPage", curPage);
    body.put("pageSize", pageSize);

    HashMap<String, Object> header = buildBaseParams();
    return NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/api/messageBox/query/v1");
  }

  /**
   * Sends the same body and header to the same URL either way. When encrypt is true
   * (AppConfig.isSoa at construction), the request is a POST; otherwise it is a GET.
   */
  public HashMap<String, Object> queryPermission(Context context) {
    HashMap<String, Object> header = buildBaseParams();
    HashMap<String, Object> body = new HashMap<>();
    body.put("sourceCode", "ISUPPORT_APP");
    body.put("userName", MyPlatform.getInstance().getUserName());

    return encrypt ? NetworkBundleUtils.httpPost2(context, body, header, encrypt, sign, AppConfig.getInstance()
        .getMsrEndpoint() + "/api/sr/queryPermissionForGroup/v1") :
        NetworkBundleUtils.httpGet2(context, body, header, encrypt, sign, AppConfig.getInstance()
            .getMsrEndpoint() + "/api/sr/queryPermissionForGroup/v1");
  }
}
