/*
 * Callbacks the home screen implements for HomePresenter, which pushes banners, tip ads, business
 * items and coupons to it and registers subscriptions with its RxManager.
 */
package com.evterel.common.mvp.home;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.BusinessItemEntity;
import com.evterel.common.entity.CouponInfo;
import com.evterel.component.rxmvp.RxManager;

import java.util.List;

public interface HomeView {

    RxManager getRxManager();

    void setHaveService(List<String> data);

    /**
     * Called after the company lookup, whether it succeeded or failed.
     */
    void setRegion();

    void setBannerList(List<AdvInfo> list);

    void setHomeInfo(List<BusinessItemEntity.DataBean> dataBeanList);

    void setCouponData(List<CouponInfo> couponInfos);

    void setTipDialog(List<AdvInfo> list);

    void stopRefresh();
}
