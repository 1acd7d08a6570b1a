package com.quanora.cityline.entity;

import com.evterel.component.entity.CompanyInfo;

/**
 * The company serving a city, the same record as the shared company lookup's.
 */
public class CompanyResult extends CompanyInfo {
}
