// Stand-in for Google's mobile ads SDK: a banner that draws a plain grey box and never shows an ad,
// as there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empty here; the SDK's AdView requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
