/*
 * Callback contracts: one receives a fetched user config or an error, the other the
 * accept-or-decline result of a consent submit.
 */
package com.huawei.servicec.ui.announcement;

public class AnnouncementCallbacks {
	public interface UserConfigCallback{
		void onSuccess(UserConfigReturnVO userConfigReturnVO);
		void onError();
	};
    public interface ConfirmCallback{
        void onAccept();
        void onDecline();
    };
}
