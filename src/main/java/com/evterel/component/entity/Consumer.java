package com.evterel.component.entity;

/**
 * The passenger returned by the login.
 */
public class Consumer {
    public long id;
    public String token;
    public String name;
    public String phone;
    /** The reward granted at login, if any. */
    public RecordResource recordResourceVo;
}
