package com.milavo.fight.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    /**
     * Joins the ids with ",", e.g. ["7", "12"] gives "7,12".
     */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
