/*
 * Converts text to a space-separated pinyin string using one shared pinyin4j format that is set up
 * once in the constructor. Each character is looked up on its own, characters with no reading are
 * copied as they are, and the spacing is tidied at the end.
 */
package com.huawei.icarebaselibrary.sortbyspell.view;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a text through pinyin4j: each Chinese character becomes its first reading (lower
 * case, no tone) with a space around it; other characters stay as they are.
 */
public final class PinyinHelper {
    /**
     * Created eagerly. The format is never changed after construction, so all calls share it.
     */
    private static final PinyinHelper INSTANCE = new PinyinHelper();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a syllable such as lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // A null text throws a NullPointerException here.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format settings are fixed, so this exception points to a setup problem
                // rather than bad input; it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings always takes the first one, so it always maps
                // to the same syllable.
                sb.append(' ').append(readings[0]).append(' ');
            } else {
                sb.append(c);
            }
        }
        // Worked example: "ab中文" builds "ab zhong  wen ", and trimming and collapsing runs of
        // spaces give "ab zhong wen". Runs of spaces in the input collapse to one as well.
        return sb.toString().trim().replaceAll(" +", " ");
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
