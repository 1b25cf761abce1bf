// Stand-in for Google Mobile Ads' AdListener: the events the stand-in ads report.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdFailedToLoad and onAdOpened callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
