package com.quateren.logotest.services;

/**
 * The users/<udid> document: the device and who invited it.
 */
public class UserInvite {
    private String udid;
    private String referred_by;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setReferred_by(String referred_by) {
        this.referred_by = referred_by;
    }
}
