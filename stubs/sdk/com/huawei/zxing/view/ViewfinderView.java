/* Stand-in for the Huawei zxing scanner's viewfinder, which no registry serves: a plain View keeping the finder type. */
package com.huawei.zxing.view;

import android.content.Context;
import android.view.View;

public class ViewfinderView extends View {
    public boolean frameChanged;
    private String viewFinderType;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setViewFinderType(String type) {
        viewFinderType = type;
    }
}
