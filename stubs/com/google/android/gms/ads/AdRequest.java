/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here). It carries
 * nothing: the AdView stand-in loads no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
