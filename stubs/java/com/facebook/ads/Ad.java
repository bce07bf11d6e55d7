// Stand-in for Facebook's Audience Network SDK, whose classes fail the JVM's verifier and call
// servers no machine here reaches: the ad type that the listener's callbacks name.
package com.facebook.ads;

public interface Ad {
}
