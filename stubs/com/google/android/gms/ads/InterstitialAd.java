// Stand-in for the Google Mobile Ads SDK, which is not served: it never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Never true, unlike the SDK.
        return false;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
