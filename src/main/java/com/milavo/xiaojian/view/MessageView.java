/*
 * Receives the loaded message list, or a failure signal carrying no detail.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.MessageBean;

import java.util.List;

public interface MessageView {
    void getMsgSuccess(List<MessageBean.DataBean> data);

    void getMsgFail();
}
