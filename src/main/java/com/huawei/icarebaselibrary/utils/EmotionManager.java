/*
 * Turns chat emotion tags such as [/:D] into inline image spans. A single strip image is cut into
 * square icons when an instance is built, and icon i pairs with entry i of emotionTagsBasic.
 * Lookups run from tag to index to cached drawable to EmotionSpan. The drawables sit in a static
 * array, so each constructor call rebuilds them for every instance.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.huawei.icarebaselibrary.R;

public class EmotionManager {

    /**
     * 表情数组
     */
    private static final String[] emotionTags = "[/:D]|[/:)]|[/:*]|[/:8]|[/D~]|[/CY]|[/:$]|[/;I]|[/$D]|[/;)]|[/;P]|[/;>]|[/KI]|[/LO]|[/ZC]|[/:S]|[/-O]|[/:Z]|[/-(]|[/:0]|[/:!]|[/OT]|[/:X]|[/DR]|[/:ZJ]|[/NM]|[/ZK]|[/TY]|[/FN]|[/0(]|[/SX]|[/:(]|[/LH]|[/FD]|[/:?]|[/SK]|[/%S]|[/YD]|[/:\\]|[/88]|[/JC]|[/ZG]|[/CO]|[/ZD]|[/:{]|[/KB]|[/SA]|[/GZ]|[/NL]|[/BO]|[/GI]|[/ZB]|[/BH]|[/PI]|[/MA]|[/GO]|[/@@]|[/%@]|[/DX]|[/KF]|[/XS]|[/YH]|[/HL]|[/**]|[/SU]|[/MO]|[/XY]|[/YS]|[/FF]|[/KL]|[/LW]|[/XG]|[/GB]|[/CF]|[/PG]|[/DB]|[/SZ]|[/DH]|[/DS]|[/DY]|[/MI]|[/YY]|[/TQ]|[/DP]|[/OK]|[/WS]|[/SL]|[/JB]|[/JJ]|[/LP]".split("\\|");
    /**
     * Order matters: entry i names the i-th square of the strip, and the array's length sets how
     * many icons are cut.
     */
    private static final String[] emotionTagsBasic = "[/:D]|[/:)]|[/:*]|[/:8]|[/D~]|[/CY]|[/:$]|[/;I]|[/$D]|[/;)]|[/;P]|[/;>]|[/KI]|[/LO]|[/ZC]|[/:S]|[/-O]|[/:Z]|[/-(]|[/:0]|[/:!]|[/OT]|[/:X]|[/DR]|[/:ZJ]|[/NM]|[/ZK]|[/TY]|[/FN]|[/0(]|[/SX]|[/:(]|[/LH]|[/FD]|[/:?]|[/SK]|[/%S]|[/YD]|[/:\\]|[/88]|[/JC]|[/ZG]|[/CO]|[/ZD]|[/:{]|[/BO]|[/GI]|[/ZB]|[/BH]|[/PI]|[/MA]|[/GO]|[/@@]|[/%@]|[/DX]|[/KF]|[/XS]|[/YH]|[/HL]|[/**]|[/SU]|[/MO]|[/XY]|[/YS]|[/FF]|[/KL]|[/LW]|[/XG]|[/GB]|[/CF]|[/PG]|[/DB]|[/SZ]|[/DH]|[/DS]|[/DY]|[/MI]|[/YY]|[/TQ]|[/DP]".split("\\|");

    /**
     * Emotion manager instance.
     */
    private static EmotionManager instance;

    private static BitmapDrawable[] emotionDrawables = null;

    /**
     * Lazy and unsynchronized; only the first context passed decides which resources are decoded.
     */
    public static EmotionManager getInstance(Context context) {
        if (null == instance) {
            instance = new EmotionManager(context);
        }
        return instance;
    }

    /**
     * 构造函数
     */
    public EmotionManager(Context context) {
        emotionDrawables = null;

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // With scaling off, the strip keeps its file pixel size, so offsets of i * height line up
        // with the icons.
        opt.inDensity = 0;
        opt.inTargetDensity = 0;
        opt.inScaled = false;

        emotionDrawables = new BitmapDrawable[emotionTagsBasic.length];

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.emotions_80, opt);

        // If decoding fails, every slot stays null and every span or text lookup returns null.
        if (bitmap != null) {
            int size = bitmap.getHeight();
            Bitmap chatemotion = null;

            for (int i = 0; i < (emotionDrawables.length); i++) {
                // Each icon is a square whose side is the strip height: with height 80, icon 3
                // spans x = 240 to 320. The strip must be at least count × height wide, or
                // createBitmap throws.
                chatemotion = Bitmap.createBitmap(bitmap, i * size, 0, size,
                        size);

                BitmapDrawable emotionDrawable = new BitmapDrawable(null,
                        chatemotion);

                emotionDrawables[i] = emotionDrawable;
            }
        }
    }

    private int indexOfTag(String tag) {
        for (int i = 0; i < emotionTagsBasic.length; ++i) {
            if (tag.equals(emotionTagsBasic[i])) {
                return i;
            }
        }

        return -1;
    }

    private BitmapDrawable getEmotionDrawable(int resId) {
        if (resId < 0 || resId >= emotionDrawables.length) {
            return null;
        } else {
            return emotionDrawables[resId];
        }
    }

    /**
     * Returns null for an index with no drawable. Sizing to 20dp happens only while the bounds are
     * empty, and every span of one icon shares the same drawable and so the same bounds.
     */
    private EmotionSpan createEmotionSpan(int resId) {
        EmotionSpan imageSpan = null;
        BitmapDrawable drawable = getEmotionDrawable(resId);
        if (drawable != null) {
            int size = DensityUtils.dpToPx(20.0F);
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, size, size);
            }

            imageSpan = new EmotionSpan(drawable);
        }

        return imageSpan;
    }

    public int getEmotionCount() {
        return emotionDrawables.length;
    }

    public Bitmap getEmotionBitmap(int index) {
        // The index must be in 0..getEmotionCount()-1; there is no range check here, so other
        // values throw.
        BitmapDrawable drawable = emotionDrawables[index];
        if (drawable != null) {
            return drawable.getBitmap();
        } else {
            return null;
        }
    }

    public EmotionSpan getEmotionSpan(String tag) {
        int resId = indexOfTag(tag);
        return createEmotionSpan(resId);
    }

    public SpannableString buildEmotionText(int resId) {
        SpannableString sstr = null;
        String emotionTag = getEmotionTag(resId);
        EmotionSpan emotionSpan = createEmotionSpan(resId);
        // The span covers the whole tag, so the text still holds the tag while drawing as the
        // icon; the result is null for an out-of-range index or an icon that failed to load.
        if (!(TextUtils.isEmpty(emotionTag) || emotionSpan == null)) {
            sstr = new SpannableString(emotionTag);
            sstr.setSpan(emotionSpan, 0, emotionTag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sstr;
    }

    public String getEmotionTag(int resId) {
        if (resId < 0 || resId >= emotionTagsBasic.length) {
            return null;
        } else {
            return emotionTagsBasic[resId];
        }
    }

}
