package com.quateren.logotest.type_obj;

/**
 * One in-app product row of the coins screen: its image, price, description and store id.
 * Visible unless the listing hides it.
 */
public class GetCoinsInAppBilling {
    private int mImgRes;
    private String mPrice;
    private String mDesc;
    private String mProductId;
    private boolean mIsVisible = true;

    public GetCoinsInAppBilling(int imgRes, String price, String desc, String productId) {
        mImgRes = imgRes;
        mPrice = price;
        mDesc = desc;
        mProductId = productId;
    }

    public int getImgRes() {
        return mImgRes;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getProductId() {
        return mProductId;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }
}
