package com.evterel.common.entity;

import java.util.List;

/**
 * The rewards offered for paying a finished trip, and how they are paid.
 */
public class RewardSetting {

    public ReceiveRewardSetting receiveRewardSetting;
    public List<Reward> totalRewardList;
    /**
     * The rewards need the whole fare paid.
     */
    public boolean needAllPay;
    /**
     * Paying by transfer to the company is open.
     */
    public boolean payToMerchant;

    public static class ReceiveRewardSetting {
        /**
         * 0 means the reward offer is off.
         */
        public int paySwitch;
        /**
         * Text of the pay button.
         */
        public String payBar;
    }

    public static class Reward {
        public String name;
        public double money;
    }
}
