package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.EditConsignInfoActivity;

/**
 * Parts-home entry of the online consultation: opens a live chat and leaves its host.
 */
public class ChatTransferFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parts consultation's chat, as the parts request screen opens it: its VSR number and business.
        startActivity(ChatActivity.createIntentWithHistory(getActivity(), EditConsignInfoActivity.buildSrTypeCode(), null,
                SystemConstant.eChatStartType.AUTO_CREATE_CALL, "SPM"));
        getActivity().finish();
    }
}
