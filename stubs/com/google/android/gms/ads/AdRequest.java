package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request: it carries nothing, as no ad service is asked.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
