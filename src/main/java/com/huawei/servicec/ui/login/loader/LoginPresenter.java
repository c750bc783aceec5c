/*
 * Runs a login through LoginService and, on success, copies the returned LoginVO into the
 * MyPlatform singleton and stores that singleton with UserDateHelper. Every callback checks the
 * view for null before using it, so a presenter with no view still fills and stores the session.
 * hideLoading is called from the service's onFinish callback and nowhere else here.
 */
package com.huawei.servicec.ui.login.loader;

import android.content.Context;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.ui.login.service.LoginService;
import com.huawei.servicec.ui.login.service.LoginServiceImpl;
import com.huawei.servicec.ui.login.view.LoginView;
import com.huawei.servicec.ui.login.vo.LoginVO;

public class LoginPresenter {

    private LoginService loginRepository;
    private LoginView view;
    private Context context;

    public LoginPresenter(Context context, LoginView view) {
        super();
        this.context = context;
        this.view = view;
        loginRepository = new LoginServiceImpl();
    }

    public void login(final String cfgFilePath) {
        loginRepository.login(context, cfgFilePath, new LoginService.LoginCallback() {
            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String configFilePath, LoginVO loginVO) {
                MyPlatform.getInstance().setUserName(loginVO.getUserName());
                MyPlatform.getInstance().setUserDuty(loginVO.getDuty());
                MyPlatform.getInstance().setUserID(loginVO.getUserID());
                MyPlatform.getInstance().setSessionID(loginVO.getSessionID());
                // getSpmSessionID returns sessionID when the spm id is empty, so this slot is
                // filled whenever a session id came back.
                MyPlatform.getInstance().setSpmSessionID(loginVO.getSpmSessionID());
                MyPlatform.getInstance().setRespId(loginVO.getRespID());
                MyPlatform.getInstance().setRespApplId(loginVO.getRespApplID());
                // 未返回国家信息时默认为中国
                if (StringUtils.isEmpty(loginVO.getCountryCode())) {
                    // Code and name are replaced together even when a name was returned: a missing
                    // code with name "Chile" ends up as "CN" and "China". The LoginVO itself is
                    // changed in place before its values are copied.
                    loginVO.setCountryCode("CN");
                    loginVO.setCountryName("China");
                }
                MyPlatform.getInstance().setCountryCode(loginVO.getCountryCode());
                MyPlatform.getInstance().setCountryName(loginVO.getCountryName());
                MyPlatform.getInstance().setLanguage(loginVO.getLanguage());
                MyPlatform.getInstance().setIsSensitiveFlag(loginVO.getIsSensitiveFlag());
                // The insert comes after every setter, so the stored record holds the full
                // session. onLoginSuccess runs only after it.
                UserDateHelper.insert(MyPlatform.getInstance());
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (view != null) {
                    view.onLoginFailure(code, message);
                }
            }
        });
    }
}
