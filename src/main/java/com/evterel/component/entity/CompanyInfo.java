package com.evterel.component.entity;

/**
 * The company serving the passenger's area (saved as JSON in the "SP_COMPANY_INFO" preference).
 */
public class CompanyInfo {
    public long id;
    public String companyName;
    public String telephone;
    /** Whether the company dispatches orders itself. */
    public boolean isDispatch;
}
