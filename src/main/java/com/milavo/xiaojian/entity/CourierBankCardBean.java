/*
 * Parsed reply holding a list of bank entries. Each DataBean has both the card fields (mybank_id,
 * mybank_code) and the bank fields (bank_id, bank_name), and Gson leaves null whichever fields the
 * reply lacks.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 快递员银行卡实体（银行列表也用此实体）
 */
public class CourierBankCardBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String mybank_id;
        private String bank_id;
        private String bank_name;
        private String mybank_code;

        public String getMybank_id() {
            return mybank_id;
        }

        public String getBank_id() {
            return bank_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getMybank_code() {
            return mybank_code;
        }
    }
}
