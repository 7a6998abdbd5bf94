package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: the app overrides what it wants to hear of.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
