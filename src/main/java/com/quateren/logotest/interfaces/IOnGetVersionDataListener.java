/*
 * Outcomes of the version check: the app must update, a database-update flag, or failure.
 */
package com.quateren.logotest.interfaces;

public interface IOnGetVersionDataListener {
    void onAppMustUpdate();
    void onDatabaseUpdate(boolean isUpdateAvailable);
    void onFailure();
}
