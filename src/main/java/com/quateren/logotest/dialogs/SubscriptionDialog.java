/*
 * Shows the subscription offer with its price filled into a string resource. The start button only
 * calls the listener, and the close button only dismisses, without telling the listener.
 */
package com.quateren.logotest.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;

/**
 * Offers the VIP subscription at its price. The start button leaves the dialog open while the
 * purchase runs; whoever hears of the purchase closes it.
 */
public class SubscriptionDialog extends Dialog {
    private final SubscriptionDialogListener mListener;
    private final String mPrice;

    public SubscriptionDialog(BaseActivity activity, SubscriptionDialogListener listener, String price) {
        super(activity);
        mListener = listener;
        mPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscription);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_subscription_price)).setText(getContext().getString(R.string.subscription_dialog_price, mPrice));
        // The listener is called at click time; the dialog stays open until someone else dismisses
        // it.
        findViewById(R.id.btn_start_subscription).setOnClickListener(view -> mListener.onStartSubscriptionClicked());
        findViewById(R.id.btn_close_subscription).setOnClickListener(view -> dismiss());
    }

    public interface SubscriptionDialogListener {
        void onStartSubscriptionClicked();
    }
}
