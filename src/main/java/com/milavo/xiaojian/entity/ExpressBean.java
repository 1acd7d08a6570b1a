/*
 * Parsed reply of the express company list; Gson fills each DataBean's id and name from the keys
 * express_id and express_name.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 快递公司实体
 */
public class ExpressBean {

    private String code;
    private List<DataBean> data;
    private String info;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String express_id;
        private String express_name;

        public String getExpress_id() {
            return express_id;
        }

        public String getExpress_name() {
            return express_name;
        }
    }
}
