/*
 * Shows a list of QuerySrsVo requests in a RecyclerView. It highlights a search keyword, ignoring
 * case, in the user name and vendor item fields, and opens a request's detail screen when a row is
 * tapped. The host sets the account type in the constructor, supplies an Activity through
 * withActivity, and may set a keyword and a filter label. bind reads these shared fields on every
 * row, so a change shows up on the next rebind. onCreateViewHolder and onBindViewHolder forward to
 * createHolder and bindHolder, which inflate the row and hand the item at that position to the
 * view holder. withActivity must run before any row is bound or tapped, because the highlight
 * colour, the filter label and the click all use its context.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.QuerySrsVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterRequestAdapter extends BaseRecyclerAdapter {

    /**
     * Search text; when it is non-empty, bind colours its matches in the user name and vendor item
     * of every row.
     */
    private String keyword;
    /**
     * Label for the filter row; when empty, bind falls back to the confignneer string.
     */
    private String filterName;
    private String accountType;

    public FilterRequestAdapter(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Maps a status code to a string resource by exact, case-sensitive comparison. Any other
     * value, including null or a lower-case variant, falls through to the appraised text. For
     * example, "WAITING_FOR_SHIP" shows un_deliver, while "waiting_for_ship" shows appraised.
     */
    public static void setStatusText(TextView editText_status, String str_status) {
        if ("WAITING_FOR_PRO".equals(str_status)) {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.un_handle);
        } else if ("WAITING_FOR_SHIP".equals(str_status)) {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.un_deliver);
        } else if ("WAITING_FOR_POD".equals(str_status)) {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.un_sign);
        } else if ("WAITING_FOR_APPRAISE".equals(str_status)) {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.un_appraise);
        } else if ("ALREADY_CANCELED".equals(str_status)) {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.already_cancelled);
        } else {
            editText_status.setText(com.huawei.servicec.partsbundle.R.string.appraised);
        }

    }

    /**
     * Returns str with each case-insensitive occurrence of text coloured c_3186c2. Pattern.quote
     * makes characters such as '.' or '*' match literally, and String.valueOf turns a null text
     * into the letters "null". For example, str "Abc xabc" and text "AB" match at 0–2 and 5–7,
     * which gives two spans. The colour is read from the context's resources, so context must be
     * set first.
     */
    public SpannableString highlightMatches(String str, String text) {
        SpannableString spannableString = new SpannableString(str);

        // 创建一个正则表达式模式，用于匹配不区分大小写的查询文字
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(text)));
        Matcher matcher = pattern.matcher(spannableString);

        // 遍历所有匹配的部分，并使用ForegroundColorSpan设置蓝色
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A new span is made per match because setting the same span object again on a
            // Spannable moves it rather than adding a second range.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_3186c2));
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    /**
     * Set only by withActivity. It supplies colour and string resources and starts the detail
     * activity.
     */
    private Context context;

    public FilterRequestViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_filter_request, parent, false);
        return new FilterRequestViewHolder(view);
    }

    /**
     * 绑定列表项数据
     */
    public void bindHolder(FilterRequestViewHolder holder, int position) {
        QuerySrsVo srsVo = (QuerySrsVo) this.getItem(position);
        holder.bind(srsVo);
    }

    /**
     * Stores the Activity used for resources and navigation, and returns this so the call can be
     * chained after the constructor.
     */
    public FilterRequestAdapter withActivity(Activity context, boolean isSingleSelect) {
        this.context = context;
        return this;
    }

    class FilterRequestViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item last bound to this holder. The click listener, set once in the constructor,
         * reads it, so a tap opens the row's current item after recycling.
         */
        QuerySrsVo data;
        TextView itemCodeText;
        TextView statusText;
        TextView itemModelText;
        TextView rmaCodeText;
        TextView rmaCodeMainText;
        View accountSearchRow;
        View accountSearchLayout;
        private TextView orderNameText;
        TextView consigneeText;
        View rootLayout;
        TextView filterText;
        TextView vendorNameText;
        View filterLayout;

        public FilterRequestViewHolder(View view) {
            super(view);
            itemCodeText = (TextView) view.findViewById(R.id.tvItemCode);
            statusText = (TextView) view.findViewById(R.id.tvStatus);
            itemModelText = (TextView) view.findViewById(R.id.tvItemModel);
            rmaCodeText = (TextView) view.findViewById(R.id.tvRMACode);
            rmaCodeMainText = (TextView) view.findViewById(R.id.tvRMACode_main);
            accountSearchRow = view.findViewById(R.id.rl_item_main_account_search);
            accountSearchLayout = view.findViewById(R.id.ll_item_main_account_search);
            orderNameText = (TextView) view.findViewById(R.id.getOrderName);
            consigneeText = (TextView) view.findViewById(R.id.tvConsignee);
            rootLayout = view.findViewById(R.id.rlRoot);
            filterText = (TextView) view.findViewById(R.id.tvfilter);
            vendorNameText = (TextView) view.findViewById(R.id.tv_vendor_name);
            filterLayout = view.findViewById(R.id.tvfilterLayout);
            // Registered once per holder rather than on every bind; it depends on bind having set
            // data before a tap.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the bound item's incident ID, with an empty
                    // string as the second argument.
                    Intent intent = RequestDetailActivity.createIntent(context, data.getIncidentID(), "");
                    context.startActivity(intent);
                }
            });
        }

        public void bind(final QuerySrsVo item) {
            data = item;
            // accountType is fixed for the adapter's lifetime, so every row hides this view the
            // same way and a recycled holder never needs it shown again.
            if ("child_account".equals(accountType)) {
                accountSearchRow.setVisibility(View.GONE);
            }
            // With a keyword, a null user name is turned into an empty string before highlighting;
            // without one, the raw name is shown.
            orderNameText.setText(StringUtils.isNotEmpty(keyword) ? highlightMatches(
                    StringUtils.nullToEmpty(item.getUserName()),keyword) : item.getUserName());
            itemModelText.setText(StringUtils.nullToEmpty(item.getItemModel()));
            // Visibility is set in both directions on every bind, so a recycled holder doesn't
            // keep the previous item's state.
            itemModelText.setVisibility(StringUtils.isNotBlank(
                            item.getItemModel()) ?
                    View.VISIBLE : View.GONE);
            rmaCodeMainText.setText(StringUtils.nullToEmpty(item.getRmaCode()));
            itemCodeText.setText(StringUtils.isNotEmpty(keyword) ? highlightMatches(
                    StringUtils.nullToEmpty(item.getVendorItem()) ,keyword): StringUtils.nullToEmpty(item.getVendorItem()));
            filterText.setText(TextUtils.isEmpty(filterName) ?
                    context.getResources().getString(R.string.confignneer) : filterName);
            vendorNameText.setText(StringUtils.nullToEmpty(item.getVendorName()));
            // The filter row is shown only when the item has a consignee.
            filterLayout.setVisibility(StringUtils.isNotEmpty(item.getConsignee()) ? View.VISIBLE : View.GONE);
            consigneeText.setText(StringUtils.nullToEmpty(item.getConsignee()));
            setStatusText(statusText,
                    item.getStatus());
        }
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterRequestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
