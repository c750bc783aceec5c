/*
 * Turns chat text into a SpannableString in which each recognised emoticon code is covered by a
 * span. buildSpannable, in String and Spanned versions, runs findMatches with the emoticon
 * pattern. For each match it asks EmotionManager for a span for that code text and attaches it
 * over the match's range. Codes that EmotionManager has no span for stay plain text. One shared
 * instance is created lazily by getInstance, though the public constructor can also build separate
 * ones.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * a class to build spannable text by the content of chat emotion
 */
public class TextSpanHelper {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static TextSpanHelper instance;
    private final Pattern emoticonPattern;
    private final Pattern numberPattern;
    private final Pattern urlPattern;

    public TextSpanHelper() {

        // An alternation of fixed codes, each written as "[/" followed by a short tag and "]",
        // with regex metacharacters escaped.
        this.emoticonPattern = Pattern.compile("(\\[/:0\\]|\\[/:D\\]|\\[/:\\)\\]|\\[/:\\*\\]|\\[/:8\\]|\\[/D~\\]|\\[/\\-\\(\\]|\\[/\\-O\\]|\\[/:\\$\\]|\\[/CO\\]|\\[/YD\\]|\\[/;\\)\\]|\\[/;P\\]|\\[/:!\\]|\\[/:\\]|\\[/GB\\]|\\[/:S\\]|\\[/:\\?\\]|\\[/:Z\\]|\\[/88\\]|\\[/SX\\]|\\[/TY\\]|\\[/OT\\]|\\[/NM\\]|\\[/\\:X\\]|\\[/DR\\]|\\[/:ZJ\\]|\\[/ZB\\]|\\[/BH\\]|\\[/HL\\]|\\[/XS\\]|\\[/YH\\]|\\[/KI\\]|\\[/DX\\]|\\[/KF\\]|\\[/KL\\]|\\[/LW\\]|\\[/PG\\]|\\[/XG\\]|\\[/CF\\]|\\[/TQ\\]|\\[/DH\\]|\\[/\\*\\*\\]|\\[/@@\\]|\\[/:\\{\\]|\\[/FN\\]|\\[/0\\(\\]|\\[/;>\\]|\\[/FD\\]|\\[/ZC\\]|\\[/JC\\]|\\[/ZK\\]|\\[/:\\(\\]|\\[/LH\\]|\\[/SK\\]|\\[/\\$D\\]|\\[/CY\\]|\\[/\\%S\\]|\\[/LO\\]|\\[/PI\\]|\\[/DB\\]|\\[/MO\\]|\\[/YY\\]|\\[/FF\\]|\\[/ZG\\]|\\[/;I\\]|\\[/XY\\]|\\[/MA\\]|\\[/GO\\]|\\[/\\%@\\]|\\[/ZD\\]|\\[/SU\\]|\\[/MI\\]|\\[/BO\\]|\\[/GI\\]|\\[/DS\\]|\\[/YS\\]|\\[/DY\\]|\\[/SZ\\]|\\[/DP\\]|\\[/KB\\]|\\[/NL\\]|\\[/SA\\]|\\[/GZ\\]|\\[/OK\\]|\\[/WS\\]|\\[/SL\\]|\\[/JB\\]|\\[/JJ\\]|\\[/LP\\]|\\[/:\\\\\\])");

        // The lookarounds restrict matches to whole runs of 5 to 21 digits, so a 22-digit run
        // yields nothing rather than a 21-digit part of it.
        this.numberPattern = Pattern.compile("(?<![0-9])([0-9]{5,21})(?![0-9])");
        this.urlPattern = Pattern.compile("(http://|https://|ftp://|www\\.)[[^\\u2060]&&[^\\s]&&[^\\u4E00-\\u9Fa5]]+", Pattern.CASE_INSENSITIVE);
    }


    public static TextSpanHelper getInstance() {
        if (instance == null) {
            instance = new TextSpanHelper();
        }
        return instance;
    }
    /**
     * Finds all matches of the pattern in the source, or null for empty source.
     */
    private List<TextMatch> findMatches(Spanned source, Pattern pattern) {
        // Returns an empty list when the source has no match and null when the source is null or
        // empty; buildSpannable treats both results as no matches.
        List<TextMatch> list = new ArrayList<>();
        if (source != null && source.length() != 0) {
            Matcher matcher = pattern.matcher(source);

            // Each find continues after the previous match, so matches do not overlap and arrive
            // in text order.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                TextMatch textMatch = new TextMatch();
                textMatch.setStart(start);
                textMatch.setEnd(end);
                textMatch.setText(source.subSequence(start, end).toString());
                list.add(textMatch);
            }
            return list;
        } else {
            return null;
        }
    }
    /**
     * Finds all matches of the pattern in the source, or null for empty source.
     */
    private List<TextMatch> findMatches(String source, Pattern pattern) {
        List<TextMatch> list = new ArrayList<>();
        if(source==null||source.length()==0) {
            return null;
        } else {
            Matcher matcher = pattern.matcher(source);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                TextMatch textMatch = new TextMatch();
                textMatch.setStart(start);
                textMatch.setEnd(end);
                textMatch.setText(source.substring(start,end));
                list.add(textMatch);
            }
            return list;
        }
    }

    //Return text span
    public SpannableString buildSpannable(Context context, Spanned sourceText) {
        // For "hi [/OK]" the single match spans 3 to 8, and the span is set over those five
        // characters with flag 33.
        List<TextMatch> list=findMatches(sourceText,emoticonPattern);
        EmotionSpan span = null;
        Object spanString;
        if(list!=null&& !list.isEmpty()) {
            spanString = SpannableString.valueOf(sourceText);
            for(TextMatch item : list) {
                span = EmotionManager.getInstance(context).getEmotionSpan(item.getText());
                if(span != null) {
                    ((SpannableString) spanString).setSpan(span, item.getStart(), item.getEnd(), 33);
                }
            }
        } else {
            // With no matches, the text is wrapped without any spans.
            spanString = new SpannableString(sourceText);
        }
        return (SpannableString)spanString;


    }
    //Return text span
    public SpannableString buildSpannable(Context context, String sourceText) {
        // Same steps as the Spanned version, except that findMatches takes the match text with
        // substring on the String.
        List<TextMatch> list=findMatches(sourceText,emoticonPattern);
        EmotionSpan span = null;
        Object spanString;
        if(list!=null&& !list.isEmpty()) {
            spanString = SpannableString.valueOf(sourceText);
            for(TextMatch item : list) {
                span = EmotionManager.getInstance(context).getEmotionSpan(item.getText());
                if(span != null) {
                    ((SpannableString) spanString).setSpan(span, item.getStart(), item.getEnd(), 33);
                }
            }
        } else {
            spanString = new SpannableString(sourceText);
        }
        return (SpannableString)spanString;


    }

    /**
     * Holds one match's text and its half-open range, with end exclusive, as Matcher reports it.
     */
    public class TextMatch {
        String text;
        int start;
        int end;

        public TextMatch() {
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getText() {
            return text;
        }
    }

}
