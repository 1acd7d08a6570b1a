/*
 * Holds a passenger's profile fields on top of what EmResult carries, as plain public fields with
 * no behaviour.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class PassengerInfoResult extends EmResult {

    public long id;
    public String name;
    public String avatar;
    public int version;
    public int sex;
    public int isInvitation;
    public int realNameStatus;
    public String urgentName;
    public String urgentPhone;

}
