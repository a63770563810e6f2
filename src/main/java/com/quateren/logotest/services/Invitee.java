/*
 * A data holder for one invitee, with its udid and its is_rewarded flag exposed read-only.
 */
package com.quateren.logotest.services;

/**
 * A friend listed under users/<inviter>/invitees.
 */
public class Invitee {
    private String udid;
    private boolean is_rewarded;

    public String getUdid() {
        return udid;
    }

    public boolean isIs_rewarded() {
        return is_rewarded;
    }
}
