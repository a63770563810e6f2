/*
 * A transparent, untitled dialog that shows only a spinning progress bar and cannot be cancelled,
 * so the caller must dismiss it itself.
 */
package com.quateren.logotest.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while the game waits for an answer.
 */
public class AppLoader extends Dialog {

    public AppLoader(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back presses and outside taps do not close it.
        setCancelable(false);
        // The window background is cleared so only the spinner is seen, not a dialog box.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
