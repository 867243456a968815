// Stand-in for the Google Mobile Ads banner view, which no registry here serves: a load reports
// loaded on the main thread afterwards, and the view draws a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        // Always reports loaded, never failed; the real banner loads over the network and can
        // fail.
        new Handler(Looper.getMainLooper()).post(() -> listener.a());
    }
}
