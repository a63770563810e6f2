package com.quateren.logotest.type_obj;

import android.content.Context;

import com.quateren.logotest.R;

/**
 * The subscription row of the coins screen. Its title and description are fixed strings; the
 * price is set by the listing. Visible unless the listing hides it.
 */
public class GetCoinsSubscription {
    private String mTitle = "";
    private String mDesc = "";
    private String mPrice = "";
    private boolean mIsVisible = true;

    public GetCoinsSubscription(Context context) {
        if (context != null) {
            mTitle = context.getString(R.string.screens_subscription_title);
            mDesc = context.getString(R.string.screens_subscription_desc);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }
}
