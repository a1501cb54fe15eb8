/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: only the
 * members the app calls. Requests that name a test device get a plain test ad; others get none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a served request shows a plain "Test Ad" label. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        if (request.namesTestDevice()) {
            TextView label = new TextView(getContext());
            label.setText("Test Ad");
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.LTGRAY);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
