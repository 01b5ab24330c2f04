// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the members
// that the app calls or overrides. It contacts no ad service.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner, 320 by 50 dp. */
    public static final AdSize BANNER = new AdSize();
}
