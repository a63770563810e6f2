/*
 * Auto-sizes its text uniformly from 6sp to 40sp in 1sp steps. The setup runs in the only declared
 * constructor, which takes just a context.
 */
package com.quateren.logotest.textviews;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView whose text shrinks to fit its box.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, 40, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
