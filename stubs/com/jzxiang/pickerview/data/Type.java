// Stand-in for jzxiang's pickerview Type: which fields the time picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
