// Stand-in for Google's ad SDK (not served here): an ad request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The SDK's "no fill" error code, which the stand-in reports for every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
