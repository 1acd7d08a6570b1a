package com.milavo.fight.util;

import java.nio.charset.Charset;

public class PinyinUtils {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * GB2312 codes at which each initial starts. Level-1 characters are stored in pinyin order, so
     * the range a code falls in gives its initial. The last entry is the end of level 1.
     */
    private static final int[] BOUNDS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /**
     * Initials of the Chinese characters in the text, e.g. "北京站" gives "BJZ". Other characters,
     * and Chinese characters outside GB2312 level 1, are kept as they are.
     */
    public static String getFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
