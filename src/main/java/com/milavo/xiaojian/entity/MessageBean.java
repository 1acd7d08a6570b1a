/*
 * Parsed reply of the notice request; each DataBean holds one notice's title and content, which
 * Gson fills from notice_title and notice_content.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 官方通知实体
 */
public class MessageBean {

    private String code;
    private List<DataBean> data;
    private String info;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String notice_title;
        private String notice_content;

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }
    }
}
