package com.quanora.taxi.mvp;

import com.quanora.taxi.entity.TaxiOrder;

/**
 * Driver card of an accepted taxi order: the special car's card, with the taxi's bridge and the
 * pay-by-meter hint on arrival.
 */
public class RunningFragment extends com.quanora.zhuanche.mvp.RunningFragment {

    ActFragmentBridge bridge;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    public void setTaxiOrder(TaxiOrder taxiOrder) {
        setZhuancheOrder(taxiOrder);
    }

    @Override
    protected void cancelOrder() {
        if (bridge != null) {
            bridge.cancelOrder();
        }
    }

    @Override
    protected void locRefresh() {
        if (bridge != null) {
            bridge.locRefresh();
        }
    }

    @Override
    protected String arrivedHint() {
        return "已到达目的地，请按表付费";
    }
}
