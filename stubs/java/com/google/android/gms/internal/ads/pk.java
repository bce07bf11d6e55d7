// Stand-in for an annotation of Google's ad SDK (not served here) that mediation.v_2 carries.
package com.google.android.gms.internal.ads;

public @interface pk {
}
