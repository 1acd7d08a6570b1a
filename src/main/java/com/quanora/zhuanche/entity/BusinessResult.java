package com.quanora.zhuanche.entity;

import java.util.List;

/**
 * The business types a company offers, each with its vehicle models.
 */
public class BusinessResult {
    public List<ZcBusiness> companyBusinessVos;
}
