/*
 * Contract that lets presenters reach a view's RxManager to register their subscriptions.
 */
package com.milavo.xiaojian.mvp;

import com.evterel.component.rxmvp.RxManager;

public interface XiaoJianContract {


    interface  View{
        RxManager getRxManager();
    }

}
