// Stand-in for Google's ad SDK (not served here): a load reports "no fill" to the listener,
// nothing is ever loaded and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The loaded ad's state: a() tells whether an ad is loaded, c() shows it. */
    public final Loaded a = new Loaded();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static final class Loaded {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
