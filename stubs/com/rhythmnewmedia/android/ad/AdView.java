/*
 * Stand-in for the Rhythm ad SDK's AdView (an ad service: not rebuilt). Asked for an ad, it shows
 * its one plain placeholder ad (a word on a solid panel). An interstitial (ad type 2) has a "Close"
 * that takes the ad away, after which no ad is available.
 */
package com.rhythmnewmedia.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout {
    private static final int INTERSTITIAL = 2;
    private AdManager.AdStatusListener mListener;
    private int mAdType;
    private boolean mTestMode;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
    }

    public void setTestMode(boolean testMode) {
        mTestMode = testMode;
    }

    public void setAdStatusListener(AdManager.AdStatusListener listener) {
        mListener = listener;
    }

    public void setAdType(int adType) {
        mAdType = adType;
    }

    public void refreshAd() {
        removeAllViews();
        addView(label(mTestMode ? "Test advertisement" : "Advertisement"));
        if (mAdType == INTERSTITIAL) {
            TextView close = label("Close");
            close.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    removeAllViews();
                    if (mListener != null) mListener.onNoAdAvailable(AdView.this);
                }
            });
            addView(close);
        }
        if (mListener != null) {
            mListener.onAdReceived(this);
            mListener.onAdReady(this);
        }
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(16, 8, 16, 8);
        return label;
    }
}
