package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * One page of notices (noticesList). No caller reads its data yet.
 */
public class NoticeListResult extends EmResult {
}
