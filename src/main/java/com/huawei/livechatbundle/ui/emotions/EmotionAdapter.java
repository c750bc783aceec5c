/*
 * Backs one page of the emotion grid. Each bitmap becomes a square ImageView of itemSize pixels,
 * and one extra cell at the end shows the delete icon. The fragment supplies the bitmaps and the
 * cell size, and the page's click listener treats that last position as delete.
 */
package com.huawei.livechatbundle.ui.emotions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.livechatbundle.R;

import java.util.List;

/**
 * description   emotion适配器
 */
public class EmotionAdapter extends BaseAdapter {
    private Context context;

    private List<Bitmap> bitmaps;

    private int itemSize;

    public EmotionAdapter(Context context, List<Bitmap> bitmaps, int itemSize) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.itemSize = itemSize;
    }
    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    // one extra item at the end for the delete button
    @Override
    public int getCount() {
        return bitmaps.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getBitmap(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new ImageView is built on every call and the recycled view argument is ignored, so
        // each cell gets fresh padding and layout params.
        ImageView imageView = new ImageView(this.context);
        // The inset is an eighth of the cell on each side; for example, an itemSize of 80 gives 10
        // px padding, so the image draws in a 60 by 60 area.
        int p = itemSize/8;
        imageView.setPadding(p,p,p,p);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize,itemSize));

        // The last position equals bitmaps.size() and has no bitmap behind it, so it takes the
        // delete drawable; bitmaps.get would be out of range there.
        if (position == (getCount()-1)) {
            imageView.setImageResource(R.drawable.compose_emotion_delete);
        } else {
            imageView.setImageBitmap(bitmaps.get(position));
        }

        return imageView;
    }
}
