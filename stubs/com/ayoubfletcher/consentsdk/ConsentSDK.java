// Stand-in for the ConsentSDK ad-consent library, which is not served: it places every user
// outside the EEA, so no consent dialog is ever shown, and hands out plain ad requests.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /**
     * Never calls the callback, unlike the library, which reports the result.
     */
    public void checkConsent(ConsentCallback callback) {
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static Dialog dialog;

        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String id) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }
}
