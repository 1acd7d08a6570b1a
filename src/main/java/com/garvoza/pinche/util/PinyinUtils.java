package com.garvoza.pinche.util;

import java.nio.charset.Charset;

public class PinyinUtils {

    /**
     * Start of each initial's block in GB2312 level-1 hanzi (area * 100 + position), which are
     * ordered by pinyin; the last value ends the level-1 block.
     */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The pinyin initials of the hanzi in str, e.g. "北京南站" gives "BJNZ". Other characters are
     * kept as they are; hanzi outside GB2312 level 1 are dropped.
     */
    public static String getFirstSpell(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
                continue;
            }
            byte[] bytes = String.valueOf(c).getBytes(GB2312);
            if (bytes.length < 2) {
                continue;
            }
            int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
            for (int i = 0; i < INITIALS.length; i++) {
                if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                    sb.append(INITIALS[i]);
                    break;
                }
            }
        }
        return sb.toString();
    }
}
