/*
 * Represents one entry of the passenger's order list, with its addresses, a nested fee block,
 * refund amount and status. It tags itself with a fixed IType for the list and picks start and end
 * addresses out of orderAddressVos by type.
 */
package com.evterel.personal.entity;

import com.evterel.personal.interfaces.IType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrderBean implements IType {

    public long bookTime;
    public long created;
    public String driverName;
    public long id;

    public List<MyOrderAddressBean> orderAddressVos;
    /**
     * Maps the JSON key orderFeesVo onto the orderFee field.
     */
    @SerializedName(value = "orderFeesVo")
    public OrderFee orderFee;
    public long orderId;
    public long orderNo;
    public String orderType;
    //退款的金额
    public double refundMoney;
    public String serviceType;
    //订单状态
    public int status;

    /**
     * 获取起点
     */
    public MyOrderAddressBean getStartSite() {
        // As in InvoiceListBean, an empty or null list returns a placeholder, while a list with no
        // type 1 entry returns null.
        if (orderAddressVos == null || orderAddressVos.size() == 0) {
            MyOrderAddressBean startSite = new MyOrderAddressBean();
            startSite.address = "未知位置";
            return startSite;
        }
        // Takes the first match, so only the first of several type 1 entries is ever used.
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
        // Type 3 marks the end address; a non-empty list without one returns null.
        for (MyOrderAddressBean addressBean : orderAddressVos) {
            if (addressBean.type == 3) {
                return addressBean;
            }
        }
        return null;
    }

    /**
     * Returns the constant 100001 for every instance, so all orders share one item type.
     */
    @Override
    public int getIType() {
        return 100001;
    }

    /**
     * Non-static inner class, so each OrderFee instance is bound to an enclosing MyOrderBean.
     */
    public class OrderFee{
        //实付款
        public double realPay;
        //预估价
        public double budgetFee;

        //总费用
        public double totalFee;
    }
}
