package com.garvoza.pinche.util;

import java.util.List;

public class StringUtil {

    /**
     * Joins the items with ",", e.g. [1, 2, 3] gives "1,2,3"; callers split the ids on ",".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
