// Stand-in for the Google Mobile Ads library, written for this project: an empty banner
// (a container with no content, so it takes no room with wrap_content).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches nothing, unlike the library.
     */
    public void loadAd(AdRequest request) {
    }
}
