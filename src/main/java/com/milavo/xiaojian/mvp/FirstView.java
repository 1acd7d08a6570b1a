/*
 * Callback contract that hands one FirstDataBean.DataBean to its implementer.
 */
package com.milavo.xiaojian.mvp;

import com.milavo.xiaojian.entity.FirstDataBean;

public interface FirstView{
    void getFirstData(FirstDataBean.DataBean dataBean);
}
