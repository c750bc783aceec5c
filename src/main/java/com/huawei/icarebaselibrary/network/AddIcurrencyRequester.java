/*
 * Queries the server for currency awarded to the user and shows the outcome in a dialog.
 * requestAddIcurrency builds a one-shot NetworkResultHandler. Its call() asks
 * RequestManager.queryAddIcurrency, passes the response map through parseResponse and parseBody
 * into a ReturnMessageVO<IcurrencyVO>, and hands the return data to showAddIcurrency on success.
 * The handler is built with showMessage false, so request errors are logged and counted but not
 * shown to the user.
 */
package com.huawei.icarebaselibrary.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;

import java.io.IOException;
import java.lang.reflect.Type;

public class AddIcurrencyRequester {
    public void requestAddIcurrency(final Context context, final String sourceDesc,
            final String srNumber, final String title, final OnCompleteListener listener) {
        new NetworkResultHandler<IcurrencyVO, ReturnMessageVO<IcurrencyVO>>(context, false) {
            @Override
            protected ReturnMessageVO<IcurrencyVO> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<IcurrencyVO>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // The listener is optional; when given, it runs after the base cleanup in
                // onFinish.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            protected void onSuccess(IcurrencyVO result) throws Exception {
                showAddIcurrency(result);
            }

            @Override
            public Object call() throws Exception {
                return queryIcurrency();
            }

            protected ReturnMessageVO<IcurrencyVO> queryIcurrency() throws Exception {
                return parseResponse(RequestManager.getInstance().queryAddIcurrency(context, sourceDesc, srNumber));
            }
            protected void showAddIcurrency(IcurrencyVO result) throws Exception {
                try{
                    // A positive amount shows a confirm dialog made of the title, a space and the
                    // add_gold_coin text with every "%" replaced, so amount "5" turns each "%"
                    // into "5". A null or non-numeric amount makes parseInt throw
                    // NumberFormatException, which is caught so the code falls through.
                    if(result!=null && Integer.parseInt(result.getAddIcurrency())>0){
                        MessageManager.getInstance().showConfirmDialog(title
                                +" "+context.getResources().getString(R.string.add_gold_coin).replace("%", result.getAddIcurrency()),
                                null);
                        return;
                    }
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
               // Reached for a zero, negative, unparsable or missing amount; with an empty title
               // no dialog appears.
               if(StringUtils.isNotEmpty(title)){
                  MessageManager.getInstance().showDialog(title, null, R.drawable.ic_ok_answer);
               }
            }
        }.execute();
    }
}
