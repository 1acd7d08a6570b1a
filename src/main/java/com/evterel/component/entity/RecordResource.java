package com.evterel.component.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A reward record (coupons granted to the passenger), shown in a reward dialog.
 */
public class RecordResource implements Serializable {
    public long id;
    /**
     * The coupons granted.
     */
    public List<Long> couponIds;
}
