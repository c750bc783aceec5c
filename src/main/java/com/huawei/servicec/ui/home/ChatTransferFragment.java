package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;

/**
 * Parts-home entry of the online consultation: opens a live chat and leaves its host.
 */
public class ChatTransferFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(ChatActivity.createIntent(getActivity(), "", SystemConstant.eChatStartType.AUTO_CREATE_CALL,
                MyPlatform.getInstance().getSessionID()));
        getActivity().finish();
    }
}
