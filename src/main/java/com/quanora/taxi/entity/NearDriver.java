package com.quanora.taxi.entity;

/**
 * A free taxi near the pick-up point, as the special car describes it.
 */
public class NearDriver extends com.quanora.zhuanche.entity.NearDriver {
}
