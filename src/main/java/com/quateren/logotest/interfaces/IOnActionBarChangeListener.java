/*
 * Implemented by the host activity; BaseFragment sends it each fragment's header.
 */
package com.quateren.logotest.interfaces;

import com.quateren.logotest.data_obj.ActionBarItem;

public interface IOnActionBarChangeListener {
    void onActionBarStateChange(ActionBarItem actionBarItem);
}
