/*
 * Represents one invoiceable order in a sticky-header list. It exposes start and end addresses
 * picked by type from orderAddressVos, a per-item selection flag, and a month label from created
 * that groups rows under headers. Two items are equal when their id matches.
 */
package com.evterel.personal.entity;

import com.evterel.component.decoration.Sticky;
import com.evterel.component.utils.TimeUtil;

import java.util.List;

public class InvoiceListBean implements Sticky {

    public long created;
    public long id;
    public List<MyOrderAddressBean> orderAddressVos;
    //实际支付
    public double realPay;

    /**
     * Public field with accessors, so list code can toggle the selection either way.
     */
    public boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 获取起点
     */
    public MyOrderAddressBean getStartSite() {
        // A null or empty address list yields a new placeholder bean with the unknown-location
        // text rather than null.
        if (orderAddressVos == null || orderAddressVos.size() == 0) {
            MyOrderAddressBean startSite = new MyOrderAddressBean();
            startSite.address = "未知位置";
            return startSite;
        }
        // Returns the first address whose type is 1; a non-empty list with no such entry returns
        // null, so callers must null-check.
        for (MyOrderAddressBean addressBean : orderAddressVos) {
            if (addressBean.type == 1) {
                return addressBean;
            }
        }
        return null;
    }

    /**
     * 获取终点
     */
    public MyOrderAddressBean getEndSite() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) {
            MyOrderAddressBean endSite = new MyOrderAddressBean();
            endSite.address = "未知位置";
            return endSite;
        }
        for (MyOrderAddressBean addressBean : orderAddressVos) {
            // Same scan as getStartSite but for type 3; any other types in the list are skipped.
            if (addressBean.type == 3) {
                return addressBean;
            }
        }
        return null;
    }

    /**
     * Builds the sticky header label from the month in the formatted created time: a string
     * containing -03- gives 3月.
     */
    @Override
    public String groupTag() {
        String date = TimeUtil.YearMonHm(created);
        String yearMon = "";
        // The checks run in order from -01- to -12- and the first match wins.
        if (date.contains("-01-")) {
            yearMon = "1月";
        } else if (date.contains("-02-")) {
            yearMon = "2月";
        } else if (date.contains("-03-")) {
            yearMon = "3月";
        } else if (date.contains("-04-")) {
            yearMon = "4月";
        } else if (date.contains("-05-")) {
            yearMon = "5月";
        } else if (date.contains("-06-")) {
            yearMon = "6月";
        } else if (date.contains("-07-")) {
            yearMon = "7月";
        } else if (date.contains("-08-")) {
            yearMon = "8月";
        } else if (date.contains("-09-")) {
            yearMon = "9月";
        } else if (date.contains("-10-")) {
            yearMon = "10月";
        } else if (date.contains("-11-")) {
            yearMon = "11月";
        } else if (date.contains("-12-")) {
            yearMon = "12月";
        }


        // Stays empty when none of the twelve patterns matches the formatted string.
        return yearMon;
    }

    /**
     * Compares by id alone, so two beans with the same id are equal even if the other fields
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InvoiceListBean that = (InvoiceListBean) o;
        return id == that.id;
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves: id 2^32+1 gives
     * (2^32+1)^1 = 2^32, which casts to 0.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }


}
