package com.example.companybus.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Companies that run commuter buses. The whole list is handed to the search screen as the "data"
 * extra; until the server replies it is empty.
 */
public class CompanyBusInfoEntity implements Serializable {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String companyName;

        public int getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
