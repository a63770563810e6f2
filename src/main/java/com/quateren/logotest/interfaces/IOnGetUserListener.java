/*
 * Three outcomes of a user lookup: found with its data, absent, or failed.
 */
package com.quateren.logotest.interfaces;

import com.quateren.logotest.services.UserInvite;

public interface IOnGetUserListener {
    void onUserExists(UserInvite user);
    void onUserNotExist();
    void onFailure();
}
