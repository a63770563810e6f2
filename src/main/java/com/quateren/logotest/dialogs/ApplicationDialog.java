/*
 * Builds the dialog's views in onCreate from the texts given to the constructor and the optional
 * image set beforehand. Both buttons route through one onClick: with no listener either button
 * just dismisses; with a listener the matching callback gets the dialog and must close it itself,
 * since the dialog then does not dismiss.
 */
package com.quateren.logotest.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.logotest.R;

/**
 * The game's message dialog: an optional image and title, the message, a positive button and an
 * optional negative one. An empty title or negative text hides it. Without a listener a button
 * just closes the dialog.
 */
public class ApplicationDialog extends Dialog implements View.OnClickListener {
    private final String mTitle;
    private final String mMessage;
    private final String mPositiveText;
    private final String mNegativeText;
    /**
     * 0 means no image; it is read in onCreate, so it must be set before the dialog is first
     * shown.
     */
    private int mTitleImageRes = 0;
    /**
     * Read at click time, so it can be set or replaced at any point before a tap.
     */
    private ApplicationDialogListener mListener;

    public ApplicationDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_application);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView titleIv = findViewById(R.id.iv_dialog_title);
        TextView titleTv = findViewById(R.id.tv_dialog_title);
        TextView messageTv = findViewById(R.id.tv_dialog_message);
        Button positiveBtn = findViewById(R.id.btn_dialog_positive);
        Button negativeBtn = findViewById(R.id.btn_dialog_negative);

        // The image view is only made visible here; with no image it keeps its layout's
        // visibility.
        if (mTitleImageRes != 0) {
            titleIv.setImageResource(mTitleImageRes);
            titleIv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(mTitle);
        // Title and negative button are hidden for null as well as empty text.
        titleTv.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
        messageTv.setText(mMessage);
        positiveBtn.setText(mPositiveText);
        negativeBtn.setText(mNegativeText);
        negativeBtn.setVisibility(mNegativeText == null || mNegativeText.isEmpty() ? View.GONE : View.VISIBLE);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener both buttons behave the same and close the dialog.
        if (mListener == null) {
            dismiss();
        } else if (view.getId() == R.id.btn_dialog_positive) {
            mListener.onPositiveClicked(this);
        } else {
            mListener.onNegativeClicked(this);
        }
    }

    /**
     * With a listener set, the dialog no longer dismisses itself; the callbacks receive it so they
     * can.
     */
    public void setOnClickListener(ApplicationDialogListener listener) {
        mListener = listener;
    }

    public void setmTitleImageRes(int titleImageRes) {
        mTitleImageRes = titleImageRes;
    }

    public interface ApplicationDialogListener {
        void onPositiveClicked(ApplicationDialog dialog);

        void onNegativeClicked(ApplicationDialog dialog);
    }
}
