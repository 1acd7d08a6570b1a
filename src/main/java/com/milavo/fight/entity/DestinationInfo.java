package com.milavo.fight.entity;

/**
 * End stations reachable from a set of start stations.
 */
public class DestinationInfo {

    public static class DataBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", name='" + name + "'}";
        }
    }
}
