package com.evterel.personal.activity;

import com.evterel.personal.PersenalService;
import com.evterel.personal.entity.MyOrderResult;
import com.evterel.personal.interfaces.IType;

import java.util.List;

import rx.Observable;

/**
 * The passenger's cancelled orders, page by page (pull to refresh, scroll to load more), with no header.
 */
public class MyCancelOrderListActivity extends MyOrdersActivity {

    @Override
    protected String title() {
        return "已取消订单";
    }

    @Override
    protected void addHeader(List<IType> rows) {
    }

    @Override
    protected Observable<MyOrderResult> loadPage(PersenalService service, int page, int size) {
        return service.getCancelOrders(page, size);
    }
}
