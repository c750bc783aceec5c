/*
 * Shows the user's member privileges in a grid. onCreate binds a PrivilegeAdapter to the
 * privileges list and calls loadData, the SwipeRefreshActivity hook. loadData sends sourceCode and
 * userName to AddressService, and Gson decodes the JSON into a ReturnMessageVO of a GetPrivilegeVO
 * list. onSuccess copies the items into that same list and notifies the adapter, while onStart and
 * onFinish switch the progress animation on and off. The activity and the adapter share one list
 * instance, so it is updated in place and never reassigned.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRefreshActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.adapter.PrivilegeAdapter;
import com.huawei.servicec.icareminemodule.vo.GetPrivilegeVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Member privileges page
 */
public class PrivilegesActivity extends SwipeRefreshActivity {
    private GridView gridView;
    /**
     * Created once and handed to the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<GetPrivilegeVO> privileges = new ArrayList<>();
    private PrivilegeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privileges;
    }

    @Override
    protected void loadData() {
        new NetworkResultHandler(this) {

            public ReturnMessageVO<List<GetPrivilegeVO>> request() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                // The source tag is a fixed value, while userName is read from the MyPlatform
                // singleton each time a request is built.
                params.put("sourceCode", "ISUPPORT_APP");
                params.put("userName", MyPlatform.getInstance().getUserName());
                return (ReturnMessageVO<List<GetPrivilegeVO>>) parseBody(
                        AddressService.getInstance().getPrivileges(PrivilegesActivity.this, params));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            protected ReturnMessageVO<List<GetPrivilegeVO>> parseJson(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<GetPrivilegeVO>>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The cast expects the unwrapped list, not the ReturnMessageVO that request
                // returns.
                updatePrivileges((List<GetPrivilegeVO>) data);
            }

            @Override
            protected void onStart() throws Exception {
                // Turns the progress animation on; onFinish turns it off after calling the base
                // onFinish.
                setProgressAnimating(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }

            protected void updatePrivileges(List<GetPrivilegeVO> list) throws Exception {
                // A null list keeps the current items on screen, while an empty list clears them.
                if (list != null) {
                    // Clearing before addAll replaces the contents, so a second load does not
                    // append duplicates.
                    privileges.clear();
                    privileges.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.member_privilege);

        gridView = (GridView) findViewById(R.id.gridView);
        // The adapter must exist before loadData runs, because updatePrivileges notifies it.
        adapter = new PrivilegeAdapter(this, privileges);
        gridView.setAdapter(adapter);

        loadData();
    }
}
