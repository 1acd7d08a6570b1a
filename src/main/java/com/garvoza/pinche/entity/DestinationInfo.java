package com.garvoza.pinche.entity;

import java.io.Serializable;

/**
 * The end stations reachable from the picked start stations.
 */
public class DestinationInfo {

    public static class DataBean implements Serializable {
        private long id;

        public long getId() {
            return id;
        }
    }
}
