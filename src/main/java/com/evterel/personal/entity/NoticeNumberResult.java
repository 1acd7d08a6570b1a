/*
 * Holds the unread message count in data, which GetPassengerModel emits unchanged.
 */
package com.evterel.personal.entity;

public class NoticeNumberResult {

    public int data;
}
