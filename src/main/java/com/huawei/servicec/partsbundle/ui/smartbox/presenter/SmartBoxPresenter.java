/*
 * Connects the smart box search screen to SmartBoxModelImpl, acting as its Callback2. search and
 * searchDetailed forward to the model, and the detailed one always asks for a progress display.
 * Loaded items either replace or extend the view's results depending on clear, and failures show
 * the empty view. The presenter also builds highlighted text that marks every case-insensitive
 * occurrence of a search key in a part name.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxModel;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxModelImpl;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxSearchView;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartBoxPresenter implements SmartBoxModel.Callback2 {


    private SmartBoxSearchView view;

    private SmartBoxModel model;

    /**
     * Used only for the color lookup in highlightMatches; the search methods take their own
     * context argument.
     */
    private Context context;


    public SmartBoxPresenter(Context context, SmartBoxSearchView view) {
        this.context = context;
        this.view = view;
        this.model = new SmartBoxModelImpl();
    }

    public SpannableString highlightMatches(String partsName, String searchKey) {
        SpannableString result = new SpannableString(partsName);
        // Pattern.quote makes the key match literally, so characters such as '.' or '+' are not
        // regex operators, and (?i) ignores case; String.valueOf turns a null key into the text
        // "null".
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(searchKey)));
        Matcher matcher = pattern.matcher(result);
        // Example: the name "Cable cover" with the key "c" matches at 0 and 6, so the ranges [0,1)
        // and [6,7) each get their own span.
        while (matcher.find()) {
            int start = matcher.start(), end = matcher.end();

            result.setSpan(new ForegroundColorSpan(
                            context.getResources().
                                    getColor(R.color.c_3186c2)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    @Override
    public void onFailed() {
        view.showEmptyView();
    }

    public void search(Context context, List<ServiceCItemVO> items, String searchKey) {
        model.searchItems(context, items, searchKey, this);
    }

    public void searchDetailed(Context context, List<ServiceCItemVO> items, String searchKey,
                               String organizationId, String smartBox, String rowFrom,
                               String rowTo, boolean clear) {
        // showProgress is always true from here, so every detailed search shows the handler's
        // progress display.
        model.searchItemsDetailed(context, items, searchKey, organizationId, smartBox,
                rowFrom, rowTo, clear, true, this);
    }

    @Override
    public void onItemsLoaded(List<ServiceCItemVO> vos, boolean clear) {
        if (clear) {
            view.showSearchResults(vos);
        } else {
            view.appendSearchResults(vos);
        }
    }
}
