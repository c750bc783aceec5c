/*
 * Makes four blocking requests in a fixed order and returns their counts as a fixed-size list in
 * that same order. Each request fails soft: a missing, non-200 or unparseable response leaves its
 * count at 0, so one failing service does not affect the others. Interruption is checked once,
 * after all four calls, and then surfaces as InterruptedException.
 */
package com.huawei.servicec.ui.msgCenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.MsgBoxLiveChatItemVO;
import com.huawei.servicec.vo.MsgBoxSrListVO;
import com.huawei.servicec.vo.SpmWorkNotesListVO;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Message-centre counts for the parts home, fetched one after another on the caller's thread:
 * SR messages, unread work notes, unread VSR live-chat messages, all unread live-chat messages.
 */
public class SpmCountFetcher {

    public List<Integer> fetchSpmCounts() throws InterruptedException {
        Integer[] counts = {0, 0, 0, 0};
        MsgBoxSrListVO srs = read(ApiProvider.getMemberApi().queryMessageBox(AppUtils.getAppContext(), "1", "1"),
                new TypeToken<ReturnMessageVO<MsgBoxSrListVO>>() {}.getType());
        if (srs != null && srs.getPageVO() != null) {
            // Only the server's total row count is used; the returned rows themselves are ignored.
            counts[0] = srs.getPageVO().getTotalRows();
        }
        try {
            ReturnMessageVO<SpmWorkNotesListVO> notes = new Gson().fromJson(PartsApi.getInstance().queryWorkNotes(
                    AppUtils.getAppContext(), "1", "100"), new TypeToken<ReturnMessageVO<SpmWorkNotesListVO>>() {}.getType());
            // Counts the notes whose reader flag is false on the first page fetched. Any I/O or
            // runtime failure, including a missing result, resets the count to 0, even if some
            // notes had already been counted.
            for (SpmWorkNotesListVO.SpmWorkNotesItemVO note : notes.getReturnData().getResult()) {
                counts[1] += note.getReaderFlag() ? 0 : 1;
            }
        } catch (IOException | RuntimeException e) {
            counts[1] = 0;
        }
        counts[2] = unread("VSR");
        counts[3] = unread("");
        // Thread.interrupted also clears the interrupt flag before the exception is thrown.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        return Arrays.asList(counts);
    }

    private int unread(String business) {
        int total = 0;
        List<MsgBoxLiveChatItemVO> items = read(ApiProvider.getMemberApi().queryLastSrMsg(AppUtils.getAppContext(), business),
                new TypeToken<ReturnMessageVO<List<MsgBoxLiveChatItemVO>>>() {}.getType());
        if (items != null) {
            for (MsgBoxLiveChatItemVO item : items) {
                total += item.getCustUnReadNum();
            }
        }
        return total;
    }

    private <T> T read(Map<String, Object> response, Type type) {
        try {
            // The code must be the Integer 200; a Long, a Double or the string "200" under the
            // same key counts as failure.
            if (response == null || !Integer.valueOf(200).equals(response.get("code"))) {
                return null;
            }
            ReturnMessageVO<T> vo = new Gson().fromJson(NetworkBundleUtils.readResponse(
                    (InputStream) response.get("result"), "UTF-8"), type);
            // Any exception, including a missing or non-stream result, yields null, which both
            // callers turn into a zero count.
            return vo == null ? null : vo.getReturnData();
        } catch (Exception e) {
            return null;
        }
    }
}
