/*
 * Base of the app's screens. Each fragment is registered with ExceptionManager under its class
 * name from onCreate to onDestroy. It pushes its header to the host activity when that activity
 * implements IOnActionBarChangeListener. Subclasses supply the layout and the header and fill the
 * view. Any exception thrown during that setup is logged and reported to ExceptionManager as
 * TERMINAL, and the inflated view is still returned.
 */
package com.quateren.logotest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.interfaces.IOnActionBarChangeListener;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

import io.realm.Realm;

/**
 * Inflates getFragmentLayout, then runs initBundle, initFragmentView and initFragmentContent in
 * that order, and tells the host its header on creation and on every resume.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set only while attached to a host that implements the interface; otherwise it stays null and
     * header updates are skipped.
     */
    private IOnActionBarChangeListener mActionBarListener;

    protected abstract int getFragmentLayout();

    protected abstract ActionBarItem getActionBarItem();

    protected void initBundle(Bundle data) {
    }

    protected abstract void initFragmentView(View rootView);

    protected abstract void initFragmentContent();

    /**
     * Used both to register and to unregister, so it must return the same value in onCreate and in
     * onDestroy.
     */
    protected ExceptionManager.viewErrorType getViewErrorType() {
        return ExceptionManager.viewErrorType.NAVIGATION;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IOnActionBarChangeListener)
            mActionBarListener = (IOnActionBarChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by the full class name, so two live instances of one fragment class share a key.
        getExceptionManager().addFragmentToList(getName(), getViewErrorType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated outside the try, so a layout error is not caught here.
        View rootView = inflater.inflate(getFragmentLayout(), container, false);
        try {
            updateActionBar();
            // Null arguments reach initBundle as a non-null bundle through MyUtils.
            initBundle(MyUtils.getNonNullBundle(getArguments()));
            initFragmentView(rootView);
            initFragmentContent();
        } catch (Exception e) {
            // A failure in any step stops the later ones. For example, an exception in
            // initFragmentView means initFragmentContent never runs, yet the partly set-up view is
            // still returned.
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the header again, so coming back to this fragment from another screen restores
        // its header.
        updateActionBar();
    }

    private void updateActionBar() {
        if (mActionBarListener != null)
            mActionBarListener.onActionBarStateChange(getActionBarItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getExceptionManager().removeFragmentFromList(getName(), getViewErrorType());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no header is sent to a host this fragment has left.
        mActionBarListener = null;
    }

    /**
     * True when the fragment took care of the back press itself.
     */
    public boolean isFragmentHandleBackPress() {
        return false;
    }

    /**
     * The host must be a BaseActivity, or the cast throws ClassCastException; this returns null
     * when detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Realm getRealm() {
        // Null when detached, so callers must check it before using the Realm.
        return getBaseActivity() == null ? null : getBaseActivity().getRealm();
    }

    public ExceptionManager getExceptionManager() {
        return ExceptionManager.getInstance();
    }

    public String getName() {
        return getClass().getName();
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }
}
