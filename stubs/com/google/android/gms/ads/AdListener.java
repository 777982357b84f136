// Stand-in for Google Mobile Ads (not served by the registries here): callbacks of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
