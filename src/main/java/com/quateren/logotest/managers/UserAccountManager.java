/*
 * Keeps per-process counters for logo screens and solves, and loads or saves a GeneralData2 object
 * in the MyPrefs preferences. The counters are plain fields that start at 0 again each time the
 * process starts, so only the general data persists.
 */
package com.quateren.logotest.managers;

import android.content.Context;

import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.widgets.ComplexPreferences;

public class UserAccountManager {
    private static UserAccountManager instance;
    private int logoFragmentCreatedCount = 0;
    private int logoSolveCount = 0;

    public static UserAccountManager getInstance() {
        if (instance == null)
            instance = new UserAccountManager();
        return instance;
    }

    int getLogoFragmentCreatedCount() {
        return logoFragmentCreatedCount;
    }

    public void incrementLogoFragmentCreatedCount() {
        logoFragmentCreatedCount++;
    }

    public int getLogoSolveCount() {
        return logoSolveCount;
    }

    public void resetLogoFragmentCreatedCount() {
        logoFragmentCreatedCount = 0;
    }

    public void increaseLogoSolveCount() {
        logoSolveCount++;
    }

    /**
     * True when the solve count is a multiple of 4, for example after 4 or 8 solves, and also at
     * 0, before any solve.
     */
    public boolean shouldShowLogoSolveExtraCoinsVideo() {
        return logoSolveCount % 4 == 0;
    }

    /**
     * Both methods use the same file and key, so this returns the object last saved by
     * updateGeneral, whose commit writes it at once.
     */
    public GeneralData2 getGeneral() {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", Context.MODE_PRIVATE);
        return complexPreferences.getObject("generalData", GeneralData2.class);
    }

    public void updateGeneral(GeneralData2 generalData) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", Context.MODE_PRIVATE);
        complexPreferences.putObject("generalData", generalData);
        complexPreferences.commit();
    }
}
