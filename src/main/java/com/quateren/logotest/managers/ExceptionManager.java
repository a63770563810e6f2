/*
 * Decides how to react to an error reported from a screen. Terminal errors act only for view names
 * registered in one of four lists, network errors show a dialog, navigation errors show a dialog
 * and then go back, and termination errors end the process at once. Screens register and
 * unregister their names through the add and remove methods, with viewErrorType choosing the
 * navigation or terminating list. One shared instance holds the lists.
 */
package com.quateren.logotest.managers;

import androidx.fragment.app.FragmentActivity;

import com.quateren.logotest.interfaces.IOnAppTerminationErrorOccurredDialogListener;
import com.quateren.logotest.interfaces.IOnNavigateOutErrorOccurredDialogListener;
import com.quateren.logotest.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ExceptionManager {
    private static ExceptionManager instance = null;

    /**
     * Names are registered per kind in plain lists, so a name added twice stays registered until
     * it is removed twice.
     */
    private List<String> appTerminatingFragments = new ArrayList<>();
    private List<String> navigationFragments = new ArrayList<>();

    private List<String> appTerminatingActivities = new ArrayList<>();
    private List<String> navigationActivities = new ArrayList<>();

    private ExceptionManager() {
    }

    public static ExceptionManager getInstance() {
        if (instance == null) {
            instance = new ExceptionManager();
        }
        return instance;
    }

    /**
     * Each check runs on its own. A TERMINAL error whose name is in both a terminating and a
     * navigation list shows both dialogs, and a TERMINAL error for an unregistered name does
     * nothing.
     */
    public void handleError(errorTypes errorType, String errorViewName, FragmentActivity baseActivity) {
        if (errorType.equals(errorTypes.TERMINAL) && isApplicationTermination(errorViewName)) {
            alertAndTerminate(baseActivity);
        }

        if (errorType.equals(errorTypes.TERMINAL) && isNavigateTermination(errorViewName)) {
            alertAndNavigateOut(baseActivity);
        }

        if (errorType.equals(errorTypes.NETWORK)) {
            DialogUtils.showNetworkErrorOccurredDialog(baseActivity);
        }

        if (errorType.equals(errorTypes.NAVIGATION)) {
            alertAndNavigateOut(baseActivity);
        }

        if (errorType.equals(errorTypes.TERMINATION)) {
            terminateApp();
        }
    }

    private void alertAndTerminate(FragmentActivity baseActivity) {
        DialogUtils.showAppTerminationDialog(baseActivity, new IOnAppTerminationErrorOccurredDialogListener() {
            @Override
            public void onTermination() {
                terminateApp();
            }
        });
    }

    private void alertAndNavigateOut(FragmentActivity baseActivity) {
        DialogUtils.showNavigateOutDialog(baseActivity, new IOnNavigateOutErrorOccurredDialogListener() {
            @Override
            public void onNavigateOut() {
                // Called when the dialog invokes onNavigateOut; onBackPressed leaves the current
                // screen.
                baseActivity.onBackPressed();
            }
        });
    }

    private void terminateApp() {
        // Ends the process with status 0.
        System.exit(0);
    }

    private boolean isNavigateTermination(String name) {
        return navigationFragments.contains(name) ||
                navigationActivities.contains(name);
    }

    private boolean isApplicationTermination(String name) {
        return appTerminatingFragments.contains(name) ||
                appTerminatingActivities.contains(name);
    }

    /**
     * NAVIGATION goes to the navigation list; any other value, including TERMINAL, goes to the
     * terminating list. The other three add and remove methods follow the same rule.
     */
    public void addActivityToList(String name, viewErrorType type) {
        if (type == viewErrorType.NAVIGATION)
            navigationActivities.add(name);
        else
            appTerminatingActivities.add(name);
    }

    /**
     * List.remove drops only the first matching name; a name that is not registered changes
     * nothing.
     */
    public void removeActivityFromList(String name, viewErrorType type) {
        if (type == viewErrorType.NAVIGATION)
            navigationActivities.remove(name);
        else
            appTerminatingActivities.remove(name);
    }

    public void addFragmentToList(String name, viewErrorType type) {
        if (type == viewErrorType.NAVIGATION)
            navigationFragments.add(name);
        else
            appTerminatingFragments.add(name);
    }

    public void removeFragmentFromList(String name, viewErrorType type) {
        if (type == viewErrorType.NAVIGATION)
            navigationFragments.remove(name);
        else
            appTerminatingFragments.remove(name);
    }

    public interface ExceptionManagerHolder {
        ExceptionManager getExceptionManager();
    }

    /**
     * TERMINAL acts only for registered names; the other three act whatever the view name is.
     */
    public enum errorTypes {
        TERMINAL,
        NETWORK,
        NAVIGATION,
        TERMINATION
    }

    public enum viewErrorType {
        NAVIGATION,
        TERMINAL
    }
}
