package com.quanora.cityline.entity;

/**
 * A business type with its vehicle models, the same as the special car's.
 */
public class ZcBusiness extends com.quanora.zhuanche.entity.ZcBusiness {
}
