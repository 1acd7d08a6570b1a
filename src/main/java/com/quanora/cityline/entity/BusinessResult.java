package com.quanora.cityline.entity;

import java.util.List;

/**
 * The business types a company offers on city lines.
 */
public class BusinessResult {
    public List<ZcBusiness> companyBusinessVos;
}
