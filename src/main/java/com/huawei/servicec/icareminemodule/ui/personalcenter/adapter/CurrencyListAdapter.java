/*
 * Shows a list of currency records in a RecyclerView. Each row is inflated from
 * recycler_item_currency_list, and onBindViewHolder fetches the record for the position from the
 * base adapter and passes it to the holder, which fills five text views.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.ItemCurrencyVO;

public class CurrencyListAdapter extends BaseRecyclerAdapter<ItemCurrencyVO, CurrencyListAdapter.CurrencyViewHolder> {

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params are still applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_currency_list, viewGroup, false);
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder myHolder, int position) {
        ItemCurrencyVO userCurrency = getItem(position);
        myHolder.bind(userCurrency, position);
    }

    /**
     * 每条item绑定的viewholder
     */
    class CurrencyViewHolder extends RecyclerView.ViewHolder {

        TextView sourceDescText;

        TextView channelDescText;

        TextView dateText;

        TextView remarkText;

        TextView coinNumText;

        ItemCurrencyVO currency;

        /**
         * 构造方法
         * 初始化物件
         */
        public CurrencyViewHolder(View itemView) {
            super(itemView);
            sourceDescText = (TextView) itemView.findViewById(R.id.tv_source_desc);
            channelDescText = (TextView) itemView.findViewById(R.id.tv_channel_desc);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            coinNumText = (TextView) itemView.findViewById(R.id.tv_coin_num);
        }

        /**
         * 设置数据
         */
        public void bind(ItemCurrencyVO currency, int position) {
            this.currency = currency;

            sourceDescText.setText(currency.getSourceDesc());
            // Non-negative amounts get a leading plus, so "5" shows as "+5" and "-3" stays "-3".
            // The value must be null or an integer string, because parseInt throws
            // NumberFormatException on anything else, and null goes to setText unchanged.
            if(currency.getIcurrency() != null && Integer.parseInt(currency.getIcurrency()) >=0) {
                coinNumText.setText("+"+currency.getIcurrency());
            }else {
                coinNumText.setText(currency.getIcurrency());
            }
            // The channel is wrapped in parentheses, and string concatenation turns a null channel
            // into "(null)".
            channelDescText.setText("("+currency.getChannelDesc()+")");
            dateText.setText(currency.getCreateDate());

            // 赋值im币助记
            if(StringUtils.isNotEmpty(currency.getDescription())){
                remarkText.setVisibility(View.VISIBLE);
            }else {
                remarkText.setVisibility(View.GONE);
            }
            // The text is set even when the view is GONE, so a recycled row does not carry over an
            // earlier record's remark.
            remarkText.setText(currency.getDescription());

        }
    }
}
