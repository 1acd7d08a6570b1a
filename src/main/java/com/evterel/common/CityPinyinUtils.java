package com.evterel.common;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, for matching a search such as "bj" against city names.
 */
public class CityPinyinUtils {

    /**
     * First GB2312 code of each initial's block: the level-1 characters of GB2312 are sorted by
     * pinyin, so a character's block gives its initial.
     */
    private static final int[] BLOCK_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297,
            47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
            52698, 52980, 53689, 54481};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    /**
     * First code after the level-1 characters.
     */
    private static final int LEVEL1_END = 55290;

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The upper-case pinyin initial of every Chinese character, other characters as they are;
     * e.g. "北京" gives "BJ".
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder builder = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            builder.append(getInitial(c));
        }
        return builder.toString();
    }

    private static char getInitial(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < BLOCK_STARTS[0] || code >= LEVEL1_END) {
            return c;
        }
        for (int i = BLOCK_STARTS.length - 1; i >= 0; i--) {
            if (code >= BLOCK_STARTS[i]) {
                return INITIALS[i];
            }
        }
        return c;
    }
}
