/*
 * The outer class holds no fields of its own. Each saved traveller is a DataBean, read through
 * getters only, with no setters.
 */
package com.garvoza.pinche.entity;

import java.io.Serializable;

/**
 * The passenger's saved fellow travellers (friend/list), one DataBean each.
 */
public class PassengerBean {

    /**
     * Serializable, so a traveller can be passed in an Intent or Bundle. id and passengerId are
     * separate long values; name, id card, sex and type are kept as strings.
     */
    public static class DataBean implements Serializable {
        private long id;
        private long passengerId;
        private String friendName;
        private String friendIdcard;
        private String friendSex;
        private String friendType;

        public long getId() {
            return id;
        }

        public long getPassengerId() {
            return passengerId;
        }

        public String getFriendName() {
            return friendName;
        }

        public String getFriendIdcard() {
            return friendIdcard;
        }

        public String getFriendSex() {
            return friendSex;
        }

        public String getFriendType() {
            return friendType;
        }
    }
}
