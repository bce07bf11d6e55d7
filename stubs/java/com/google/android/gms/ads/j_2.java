// Stand-in for a class of Google's ad SDK (not served here) that mediation.v_2 names; no members
// are used.
package com.google.android.gms.ads;

public class j_2 {
}
