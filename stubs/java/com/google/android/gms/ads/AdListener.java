// Stand-in for Google's ad SDK (not served here): the interstitial listener that the splash and
// folder screens extend. Its callbacks are the app's own; the stand-in only ever calls
// onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
