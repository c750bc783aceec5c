/*
 * Two TextView helpers. highlightKeywords colors every regex match of each key in a string.
 * setAutoWrapText inserts hard line breaks so text wraps char by char at the view's measured
 * width, then left-aligns text with more than one line and centers a single line. Wrapping runs
 * from a layout listener, because the width is known only after layout, and wrapText measures with
 * the view's own Paint.
 */
package com.huawei.icarebaselibrary.utils;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {
    public static SpannableString highlightKeywords(int color,String content, String[] keys) {
        SpannableString ss = new SpannableString(content);
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            // Each key is compiled as a regular expression, so characters such as . or ( keep
            // their regex meaning, and a key that is not a valid pattern throws
            // PatternSyntaxException.
            Pattern p = Pattern.compile(k);
            Matcher m = p.matcher(ss);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public static void setAutoWrapText(final TextView textView,final String text) {
        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        // The layout listener is removed once the view has a width, and the gravity is re-chosen
        // on every draw.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before the first measured layout the width is 0 and wrapText breaks after every
                // char; the listener stays until a width appears, and that pass sets the real wrap
                // from the original text.
                String newText = wrapText(textView,text);
                if (!TextUtils.isEmpty(newText)) {
                    textView.setText(newText);
                }
                if (textView.getWidth() > 0) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets every draw go ahead; the listener is never removed, so the
                // gravity follows the line count on each frame.
                if (textView.getLineCount() > 1) {
                    textView.setGravity(Gravity.LEFT);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
    }

    /**
     * Returns null for empty text, and the caller then leaves the view's text as it is.
     */
    private static String wrapText(TextView textView,String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        Paint tp = textView.getPaint();
        //可显示文字的宽度
        int rectWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        //去掉回车符后按换行符拆分
        String[] sourceStrArray = text.replaceAll("\r", "").split("\n", -1);
        StringBuilder stringBuilder = new StringBuilder();
        for (String sourceStr : sourceStrArray) {
            // A piece narrower than the width is kept whole; because the test is strict, a piece
            // exactly as wide as the view goes through the char loop.
            if (tp.measureText(sourceStr) < rectWidth) {
                stringBuilder.append(sourceStr);
            } else {
                //逐个字符累加宽度，超出时换行
                float textSizeCount = 0;
                for (int i = 0; i != sourceStr.length(); i++) {
                    char charAt = sourceStr.charAt(i);
                    float textSize = tp.measureText(String.valueOf(charAt));
                    textSizeCount += textSize;
                    // A char is appended if the running width still fits, or if it is the first
                    // char on a new line (the count equals its own width), so a char wider than
                    // the view still gets its own line and the loop always advances. Otherwise a
                    // break is added, the count reset, and i-- retries the same char. Example:
                    // width 10 and 4-wide chars turn "abc" into "ab\nc".
                    if (textSizeCount <= rectWidth || textSizeCount == textSize) {
                        stringBuilder.append(charAt);
                    } else {
                        stringBuilder.append("\n");
                        textSizeCount = 0;
                        i--;
                    }
                }
            }
            // Puts back the newline that split removed after each piece.
            stringBuilder.append("\n");
        }

        //把最后一个换行符去掉
        if (stringBuilder.length() > 0) {
            // Drops the newline added after the last piece. split with a negative limit keeps
            // trailing empty pieces, so trailing blank lines survive. Example: "a" becomes "a\n",
            // then "a"; "a\n" becomes "a\n\n", then "a\n".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
}
