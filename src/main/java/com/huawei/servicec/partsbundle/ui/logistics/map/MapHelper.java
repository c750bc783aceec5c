/*
 * Helpers for the logistics map: a Google Play services check, rendering of start and end marker
 * layouts into bitmaps, splitting of a route text into date, province, city and detail, and
 * formatting of an arrival date. Only the availability check is static. The other methods need a
 * MapHelper instance, and so does RouteAddress, being an inner class.
 */
package com.huawei.servicec.partsbundle.ui.logistics.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.servicec.partsbundle.R;

/**
 * 全局的地图帮助类
 */
public class MapHelper {
    /**
     * 判断用户设备是否有Google服务
     */
    public static boolean isGooglePlayAvailable(Activity context) {
        // Any status other than SUCCESS returns false; when the error is user-resolvable an error
        // dialog is shown first, but the method returns false without waiting for it.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(context, status, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * 创建“起点”Marker的图标
     */
    public Bitmap createFromMarker(BaseActivity context, @NonNull String city, @NonNull String content) {
        LayoutInflater inflater = context.getLayoutInflater();
        View markerView = inflater.inflate(R.layout.map_from_marker, null);
        // The layout is never attached to a window, so it is drawn through its drawing cache.
        // Measuring with UNSPECIFIED lets it take its wrapped size, and layout gives it that size;
        // without both steps the view has no size and the cache has nothing to draw.
        markerView.setDrawingCacheEnabled(true);
        TextView cityTextView = (TextView) markerView.findViewById(R.id.tv_city);
        TextView contentTextView = (TextView) markerView.findViewById(R.id.tv_content);
        cityTextView.setText(city);
        contentTextView.setText(content);
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        return markerView.getDrawingCache();
    }

    /**
     * 创建“终点”Marker的图标
     */
    public Bitmap createToMarker(BaseActivity context, @NonNull String city, @NonNull String content) {
        // Same steps as createFromMarker, using the end-point layout.
        LayoutInflater inflater = context.getLayoutInflater();
        View markerView = inflater.inflate(R.layout.map_to_marker, null);
        markerView.setDrawingCacheEnabled(true);
        TextView cityTextView = (TextView) markerView.findViewById(R.id.tv_city);
        TextView contentTextView = (TextView) markerView.findViewById(R.id.tv_content);
        cityTextView.setText(city);
        contentTextView.setText(content);
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        return markerView.getDrawingCache();
    }

    /**
     * 解析路程地址
     */
    public RouteAddress parseAddress(String source) {
        RouteAddress address = new RouteAddress();
        address.setSource(source);
        // Splits on single spaces: token 0 is the date, token 1 the area text, and any further
        // tokens are ignored. A null source throws NullPointerException.
        String[] dateAddress = source.split(" ");
        if (dateAddress == null || dateAddress.length <= 0) {
            return null;
        }
        if (dateAddress.length > 0) {
            address.setDate(dateAddress[0]);
        }
        if (dateAddress.length > 1) {
            // The area text splits on commas. For "D X省Y市,A,B" the date is "D", the province "X省",
            // the city "Y市" and the detail "A B " with a trailing space.
            String[] areaDetail = dateAddress[1].split(",");
            if (areaDetail != null) {
                if (areaDetail.length > 0) {
                    int index;
                    // The province ends at the first "省" or, failing that, at "自治区", whose three
                    // characters give the +3; if neither appears, province and city stay null.
                    if ((index = areaDetail[0].indexOf("省")) != -1) {
                        address.setProvince(areaDetail[0].substring(0, index + 1));
                        address.setCity(areaDetail[0].substring(index + 1, areaDetail[0].length()));
                    } else if ((index = areaDetail[0].indexOf("自治区")) != -1) {
                        address.setProvince(areaDetail[0].substring(0, index + 3));
                        address.setCity(areaDetail[0].substring(index + 3, areaDetail[0].length()));
                    }
                }
                // Detail starts empty, so an area text without commas still sets detail to "".
                String detail = "";
                for (int i = 1; i < areaDetail.length; i++) {
                    detail = detail.concat(areaDetail[i]).concat(" ");
                }
                address.setDetail(detail);
            }
        }
        return address;
    }

    /**
     * 组装到货日期包含时间，格式化为只要日期
     */
    public String formatArrivalDate(Context context, String date) {
        // The timestamp is converted to local time and reduced to yyyy-MM-dd, then placed into the
        // str_due_to_arrival string resource.
        date = DateUtils.convertToLocalTime(date, "yyyy-MM-dd");
        return String.format(context.getString(R.string.str_due_to_arrival), date);
    }

    /**
     * Parsed pieces of a route text; only source and detail have getters.
     */
    public class RouteAddress {
        private String province;
        private String city;
        private String detail;
        private String date;

        private String source;

        public RouteAddress() {
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDetail() {
            return detail;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
